/*
 * Handles a click on a DetailsMobileActivity. Action 0 goes back, and any other action value tries
 * to play the activity's current movie. A movie with a url opens in the player. One with items
 * opens a dialog that lists them through an EpisodesAdapter whose callback receives the dialog.
 * Anything else shows a toast.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.utils.ToastHelper

class MovieActionListener(
    private val activity: DetailsMobileActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            ACTION_BACK -> activity.onBackPressed()
            else -> handleWatchAction()
        }
    }

    private fun handleWatchAction() {
        val movie = activity.movie

        // A url wins: a movie with both url and items goes straight to the player and never shows
        // the dialog.
        if (movie?.url != null) {
            activity.openPlayer(movie)
        } else if (movie?.items != null) {
            showEpisodeSelectionDialog(movie)
        } else {
            ToastHelper.showToast(activity, "No valid content to play")
        }
    }

    private fun showEpisodeSelectionDialog(movie: Movies) {
        // The dialog@ label lets the nested RecyclerView block pass the Dialog itself as
        // this@dialog, because inside that block this means the RecyclerView.
        Dialog(activity).apply dialog@{
            setContentView(R.layout.dialog_episode_select)
            findViewById<TextView>(R.id.tvDialogTitle).text = movie.title

            findViewById<RecyclerView>(R.id.rvEpisodes).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = EpisodesAdapter(
                    episodes = movie.items,
                    callback = EpisodeSelectHandler(
                        dialog = this@dialog,
                        activity = activity
                    )
                )
            }

            setCancelable(true)
            setOnKeyListener(MovieDialogKeyListener(this, 0))
            show()
        }
    }

    private companion object {
        const val ACTION_BACK = 0
    }
}
