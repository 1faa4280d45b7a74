package com.pelvorix.ptv

import android.view.View
import android.widget.TextView
import androidx.leanback.widget.SearchBar
import com.pelvorix.ptv.base.SessionManager
import com.pelvorix.ptv.tvApp.movies.PlaybackMovieActivity
import com.pelvorix.ptv.tvApp.search.SearchRowsFragment
import com.pelvorix.ptv.tvApp.tv.AwesomeTransportControlGlue
import com.pelvorix.ptv.tvApp.tv.EpgPresenter

/**
 * Runs one deferred action on target, chosen by kind. Target must have the type that kind casts
 * to, or run throws ClassCastException. Only the app's kinds (7, 9 to 13) are kept; other kinds
 * do nothing.
 */
class DeferredAction(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                target as SessionManager
                // This task always ends in a NullPointerException
                throw NullPointerException()
            }
            9 -> (target as PlaybackMovieActivity).let { activity -> activity.controlsLayout.visibility = View.GONE
                // Alpha is restored after hiding, so the next show starts fully opaque.
                activity.controlsLayout.alpha = 1.0f }
            10 -> (target as SearchRowsFragment).let { fragment ->   fragment.view?.findViewById<SearchBar>(R.id.lb_search_bar)?.requestFocus() }
            11 -> (target as AwesomeTransportControlGlue).let {glue ->
                android.util.Log.w("AwesomeGlue", "Playback timeout - hiding spinner")
                glue.cancelPendingHide()
                glue.fragment.showStatusMessage(
                    glue.context.getString(R.string.channel_loading_timeout)
                )
            }
            12 -> (target as EpgPresenter.EpgViewHolder).let { holder ->
                holder.progressBar.apply {
                    // Reassigning layoutParams, rather than only mutating them, makes the view
                    // request a new layout with the updated width.
                    layoutParams = layoutParams.also { params ->
                        params.width = holder.timeView.width
                    }
                }
            }
            13 -> (target as TextView).let {it.visibility = View.GONE }
            else -> Unit
        }
    }

}
