/*
 * Fades out the playback controls on back press when they are visible, then hands off to a
 * DeferredAction, and finishes the playback activity when they are not.
 */
package com.pelvorix.ptv.tvApp.movies

import android.view.View
import androidx.activity.OnBackPressedCallback

/**
 * It is constructed enabled, so once it is registered it handles every back press until it is
 * removed.
 */
class PlaybackBackPressCallback(
    private val activity: PlaybackMovieActivity
) : OnBackPressedCallback(true) {
    // Back press: fade out the visible controls, otherwise close the screen
    override fun handleOnBackPressed() {
        if (activity.controlsLayout.visibility == View.VISIBLE) {
            // The DeferredAction gets the code 9 and the activity and runs after the 300 ms fade
            // to zero alpha.
            activity.controlsLayout.animate().alpha(0f).setDuration(300).withEndAction(
                com.pelvorix.ptv.DeferredAction(
                    9,
                    activity
                )
            ).start()
        } else {
            activity.finish()
        }
    }
}
