/*
 * Plays one video in an embedded player view and maps remote-control keys to play, pause and exit.
 * The video ID comes from the VIDEO_ID intent extra. The view is registered as a lifecycle
 * observer in onCreate, but the player object only arrives later, in the onReady callback. Until
 * then every player call is skipped, and only the play and pause keys still change the isPlaying
 * flag. The flag records what was last requested, not what the player reports.
 */
package com.pelvorix.ptv.youtube

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.BaseActivity
import com.pelvorix.ptv.utils.ToastHelper

class YoutubePlayerActivity : BaseActivity() {
    /**
     * Null until onReady hands over the player, and set to null again in onDestroy.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Set by the key handlers and reset by onPause. onResume only resumes playback when this is
     * true.
     */
    private var isPlaying = false

    /**
     * Assigned in onCreate before the VIDEO_ID check, so onBackPressed and onDestroy can use it
     * even when the screen closes early.
     */
    private lateinit var youTubePlayerView: YouTubePlayerView

    companion object {

    }

    @Deprecated("This method has been deprecated in favor of using the Activity Result API\n      which brings increased type safety via an {@link ActivityResultContract} and the prebuilt\n      contracts for common intents available in\n      {@link androidx.activity.result.contract.ActivityResultContracts}, provides hooks for\n      testing, and allow receiving results in separate, testable classes independent from your\n      activity. Use\n      {@link #registerForActivityResult(ActivityResultContract, ActivityResultCallback)}\n      with the appropriate {@link ActivityResultContract} and handling the result in the\n      {@link ActivityResultCallback#onActivityResult(Object) callback}.")
    override fun onBackPressed() {
        // Released before super finishes the activity. onDestroy calls release on it again.
        youTubePlayerView.release()
        super.onBackPressed()
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_youtube_player)

        val videoId = intent.getStringExtra("VIDEO_ID")
        youTubePlayerView = findViewById(R.id.youtube_player_view)

        // A missing or empty VIDEO_ID closes the screen before the player is set up.
        if (videoId.isNullOrEmpty()) {
            ToastHelper.showToast(this, "Video ID is missing")
            finish()
            return
        } else {
            // Lets the view follow the activity's lifecycle. The observer is removed again in
            // onDestroy.
            lifecycle.addObserver(youTubePlayerView)

            // Setup player listener
            youTubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(player: YouTubePlayer) {
                    youTubePlayer = player
                    // Loads the video from second 0 as soon as the player reports that it is
                    // ready.
                    player.loadVideo(videoId, 0f)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPlaying) {
            youTubePlayer?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        youTubePlayer?.pause()
        isPlaying = false
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_SPACE,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                // With no ready player the key is still consumed, but the flag stays unchanged.
                youTubePlayer?.let {
                    if (isPlaying) {
                        it.pause()
                        isPlaying = false
                    } else {
                        it.play()
                        isPlaying = true
                    }
                }
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                youTubePlayer?.play()
                isPlaying = true
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                youTubePlayer?.pause()
                isPlaying = false
                return true
            }
            KeyEvent.KEYCODE_MEDIA_STOP -> {
                finish()
                return true
            }
        }
        // Unhandled keys, such as back, fall through to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        youTubePlayerView.release()
        lifecycle.removeObserver(youTubePlayerView)
        youTubePlayer = null
    }
}
