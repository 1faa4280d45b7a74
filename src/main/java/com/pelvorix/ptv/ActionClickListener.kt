/*
 * Routes click events from several screens through one View.OnClickListener. The branch number
 * fixed at construction decides which types owner and payload are cast to, and which action runs
 * on click. The actions include playing a channel, opening movie details or a video screen,
 * toggling a favorite movie and saving the list, passing a channel or EPG program to a presenter,
 * and closing the app. Callers must supply owner and payload of the types their branch expects, in
 * the right order.
 */
package com.pelvorix.ptv

import android.view.View
import com.pelvorix.ptv.mobileApp.mobileMovies.DetailsMobileActivity
import com.pelvorix.ptv.mobileApp.mobileMovies.EpisodesAdapter
import com.pelvorix.ptv.mobileApp.mobileMovies.MoviesAdapter
import com.pelvorix.ptv.mobileApp.mobiletv.ChannelsAdapter
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.EpgProgram
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.model.SerialItem
import com.pelvorix.ptv.tvApp.movies.FavoriteMovies
import com.pelvorix.ptv.tvApp.tv.EpgPresenter
import com.pelvorix.ptv.utils.ToastHelper

/**
 * owner is usually the screen, adapter or presenter that acts, and payload is the clicked item.
 * Branches 1, 7 and 8 put the item in owner instead. A wrong type only fails, with
 * ClassCastException, when the view is clicked.
 */
class ActionClickListener(
    val branch: Int,
    val owner: Any?,
    val payload: Any?
) : View.OnClickListener {

    /**
     * Maps the channel-list case to branch 3 with the arguments reversed, so the adapter becomes
     * owner and the channel becomes payload.
     */
    constructor(channel: Channel, adapter: ChannelsAdapter) : this(3, adapter, channel)

    override fun onClick(view: View) {
        when (branch) {
            0 -> {
                val activity = owner as PlayActivity
                val channel = payload as Channel
                activity.playChannel(channel)
            }
            1 -> {
                val serial = owner as SerialItem?
                val adapter = payload as EpisodesAdapter
                // owner is nullable here, so a click without a serial does nothing.
                if (serial != null) {
                    adapter.callback(serial)
                }
            }
            2 -> {
                val adapter = owner as MoviesAdapter
                val movie = payload as Movies
                val intent = android.content.Intent(adapter.context, DetailsMobileActivity::class.java)
                // The cast puts Movies into the intent as a Parcelable; a non-Parcelable object
                // would throw on click.
                intent.putExtra("MOVIE", movie as android.os.Parcelable)
                adapter.context.startActivity(intent, null)
            }
            3 -> {
                val item = payload as Channel
                val adapter = owner as ChannelsAdapter
                // Only an explicit true blocks the channel; a null locked flag counts as unlocked.
                if (item.locked == true) {
                    ToastHelper.showToast(adapter.context, "Ալիքը փակված է \uD83D\uDD12")
                } else {
                    adapter.onItemSelected(item)
                }
            }
            4 -> {
                val alertDialog = owner as android.app.AlertDialog
                val activity = payload as com.pelvorix.ptv.tvApp.MainActivity
                // The dialog is dismissed before finishAffinity closes this activity and those
                // below it with the same affinity.
                alertDialog.dismiss()
                activity.finishAffinity()
            }
            5 -> {
                val activity = owner as com.pelvorix.ptv.tvApp.MainActivity
                val item = payload as android.widget.LinearLayout
                activity.onNavItemSelected(item)
            }
            6 -> {
                val presenter = owner as com.pelvorix.ptv.tvApp.home.ChannelPresenter
                val channel = payload as Channel
                presenter.listener(channel)
            }
            7 -> {
                val movie = owner as Movies
                val fragment = payload as com.pelvorix.ptv.tvApp.movies.DetailsFragment
                // The shared favorites set is toggled first, then the fragment flag is flipped and
                // the button redrawn, and finally the whole set is copied and saved, so storage
                // receives the post-toggle state.
                FavoriteMovies.toggleFavorite(movie)
                fragment.isFavorite = !fragment.isFavorite
                fragment.setFavoriteState(fragment.isFavorite)
                val repo: Repository = fragment.repository
                repo.saveFavoritesMovie(FavoriteMovies.favorites.toList())
            }
            8 -> {
                val movie = owner as Movies
                val fragment = payload as com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
                // This follows the same sequence as branch 7, but for the dialog fragment; the
                // flag stays in step with the set only if it matched before the click.
                com.pelvorix.ptv.tvApp.movies.FavoriteMovies.toggleFavorite(movie)
                fragment.isFavorite = !fragment.isFavorite
                fragment.updateFavoriteButton(fragment.isFavorite)
                val repo: Repository = fragment.repository
                repo.saveFavoritesMovie(FavoriteMovies.favorites.toList())
            }
            9 -> {
                val presenter = owner as EpgPresenter
                val program = payload as EpgProgram
                presenter.host(program)
            }
            10 -> {
                val adapter = owner as com.pelvorix.ptv.mobileApp.youtube.YouTubeAdapter
                val item = payload as com.pelvorix.ptv.model.SearchItem
                val intent = android.content.Intent(adapter.context, com.pelvorix.ptv.mobileApp.youtube.YoutubeActivity::class.java)
                intent.putExtra("VIDEO_ID", item.id.videoId)
                intent.putExtra("VIDEO_TITLE", item.snippet.title)
                adapter.context.startActivity(intent)
            }
            else -> {
                // Other kinds were the emoji library's own search-result click, which reaches members
                // internal to that library; nothing in the app builds this listener with them.
            }
        }
    }

}
