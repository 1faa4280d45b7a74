package com.pelvorix.ptv.mobileApp.youtube

import androidx.lifecycle.LifecycleOwner
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * Sets up and releases the YouTube player view of [YoutubeActivity].
 */
object PlayerViewHelper {
    /** Ties the view to its screen's lifecycle, so playback pauses and stops with the screen. */
    fun setUp(playerView: YouTubePlayerView) {
        (playerView.context as? LifecycleOwner)?.lifecycle?.addObserver(playerView)
    }

    /** Releases the player's web view. */
    fun release(playerView: YouTubePlayerView) {
        playerView.release()
    }
}
