/*
 * Plays one YouTube video full screen, identified by the VIDEO_ID intent extra; without that extra
 * the activity finishes at once. The player view is set up through PlayerViewHelper. The video
 * loads from the start once the player reports ready, and the view is released through
 * PlayerViewHelper on destroy.
 */
package com.pelvorix.ptv.mobileApp.youtube

import android.os.Bundle
import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.BaseMobileActivity

class YoutubeActivity : BaseMobileActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)
        intent.getStringExtra("VIDEO_ID")?.let { videoId ->
            val playerView = findViewById<YouTubePlayerView>(R.id.youTubePlayerView)
            PlayerViewHelper.setUp(playerView)
            playerView.addYouTubePlayerListener(
                object : AbstractYouTubePlayerListener() {
                    override fun onReady(youTubePlayer: YouTubePlayer) {
                        // The second argument is the start time in seconds, so 0f plays from the
                        // beginning.
                        youTubePlayer.loadVideo(videoId, 0f)
                        // The immersive sticky flag hides the status and navigation bars, letting
                        // them reappear briefly after a swipe.
                        window.decorView.systemUiVisibility = (
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

                    }
                })
        } ?: finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This release pairs with the setUp call in onCreate on the same player view.
        PlayerViewHelper.release(findViewById<YouTubePlayerView>(R.id.youTubePlayerView))
    }
}
