/*
 * Runs the full-screen TV movie playback screen. onCreate binds the layout views and wires the
 * back button through SwitchClickListener. It builds a back-press callback, hides the system bars,
 * shows a toast and calls finish(), then builds a gesture detector that the player view's touch
 * listener feeds. Double-taps and D-pad left/right both seek 10 s, clamped to the media range, and
 * D-pad centre toggles play/pause. player is an internal lateinit; the gesture, key and resume
 * code all read it, so it must be assigned before they run.
 */
package com.pelvorix.ptv.tvApp.movies

import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.SwitchClickListener
import com.pelvorix.ptv.utils.ToastHelper

class PlaybackMovieActivity : FragmentActivity() {
    lateinit var playerView: PlayerView
    /**
     * PlaybackBackPressCallback reads this container's visibility to choose between fading it out
     * and finishing the activity.
     */
    lateinit var controlsLayout: ConstraintLayout
    lateinit var backButton: ImageView

    /**
     * It is kept in a field so onDestroy can detach it with remove().
     */
    lateinit var backPressCallback: PlaybackBackPressCallback

    internal lateinit var player: Player
    private lateinit var visibilityRunnable: Runnable
    /**
     * It is public because PlaybackTouchListener in mode 0 forwards each touch on the player view
     * to it.
     */
    lateinit var gestureDetector: GestureDetector

    companion object {
        const val DEFAULT_STATE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playback)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvSubtitle = findViewById<TextView>(R.id.tv_subtitle)
        backButton = findViewById(R.id.iv_back)
        val moreOptionsButton = findViewById<ImageView>(R.id.iv_three_dots)
        val topInfoLayout = findViewById<LinearLayout>(R.id.ll_top_info)
        controlsLayout = findViewById(R.id.cl_controls_container)
        val loadingIndicator = findViewById<ProgressBar>(R.id.pb_loading)
        playerView = findViewById(R.id.player_view)
        val doubleTapOverlay = findViewById<DoubleTapOverlay>(R.id.double_tap_overlay)

        backPressCallback = PlaybackBackPressCallback(this)
        backButton.setOnClickListener(
            SwitchClickListener(
                5,
                this
            )
        )


        // Handle system bars and fullscreen
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // Get movie data
        intent?.getSerializableExtra("Movie")

        // finish() only requests that the activity close and does not return early, so the gesture
        // setup below still runs.
        val msg = getString(R.string.toast_default_state_player_msg)
        ToastHelper.showToast(this@PlaybackMovieActivity, msg)
        finish()

        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                // Cancel the pending auto-hide of the controls
                playerView.removeCallbacks(visibilityRunnable)
                // Returning true consumes the tap-up so the detector goes on to report single-tap
                // confirmation or a double tap.
                return true
            }

            // Confirmed single taps are consumed with no further action.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Double-tap on the left half rewinds, on the right half fast-forwards
                val currentPlaybackPosition = player.currentPosition
                // 10 seconds in milliseconds, the same step the D-pad keys use.
                val seekAmount = 10000L
                // Example: a player view 1920 px wide splits at 960; a tap at x 400 while at 5000
                // ms seeks to max(0, -5000) = 0.
                if (e.x < playerView.width / 2) {
                    player.seekTo(maxOf(0L, currentPlaybackPosition - seekAmount))
                } else {
                    // Example: at 95000 ms of a 100000 ms item, this seeks to 100000 rather than
                    // 105000.
                    player.seekTo(minOf(player.duration, currentPlaybackPosition + seekAmount))
                }
                return true
            }
        })

        // Apply gesture detector to player view
        playerView.setOnTouchListener(PlaybackTouchListener(0, this))


    }

    /**
     * Returning true keeps the handled D-pad keys from the default handling, and every other key
     * goes to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                // Seek back 10 seconds
                player.seekTo(maxOf(0L, player.currentPosition - 10000L))
                true
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Seek forward 10 seconds
                player.seekTo(minOf(player.duration, player.currentPosition + 10000L))
                true
            }

            KeyEvent.KEYCODE_DPAD_CENTER -> {
                // Toggle play/pause
                if (player.isPlaying) player.pause() else player.play()
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending controls runnable so it cannot fire while the screen is paused.
        playerView.removeCallbacks(visibilityRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Playback is started on every resume, including the first one right after onCreate.
        player.play()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaches the back callback from any dispatcher it was added to, so it cannot keep acting
        // for this activity.
        backPressCallback.remove()
        // Remove the runnable so it cannot run after the activity is gone. onCreate finishes
        // before the runnable is made, so there may be none.
        if (::visibilityRunnable.isInitialized) playerView.removeCallbacks(visibilityRunnable)
    }

    /** Shows the controls while playback is paused; while it plays they are left as they are. */
    fun updateButtonVisibilities() {
        if (!player.playWhenReady) controlsLayout.visibility = View.VISIBLE
    }


}
