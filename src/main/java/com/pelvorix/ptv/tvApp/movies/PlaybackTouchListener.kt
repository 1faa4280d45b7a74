/*
 * Serves three screens with one touch listener, chosen by mode. Mode 0 forwards to
 * PlaybackMovieActivity's gesture detector, mode 1 applies PlaybackFragment's safe-zone and
 * controls logic, and any other value forwards to PlayerFragment's detector. target is cast to the
 * type its mode expects, so a mismatch throws ClassCastException.
 */
package com.pelvorix.ptv.tvApp.movies

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.leanback.app.VideoSupportFragmentGlueHost
import com.pelvorix.ptv.tvApp.tv.PlaybackFragment
import com.pelvorix.ptv.tvApp.tv.PlayerFragment

class PlaybackTouchListener(
    val mode: Int,
    val target: Any
) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when(mode) {
            0 -> (target as PlaybackMovieActivity).gestureDetector.onTouchEvent(event)
            1 -> {
                val fragment = target as PlaybackFragment
                val screenPadding = 0.1f
                val x = event!!.x
                val y = event.y
                val displayMetrics = fragment.resources.displayMetrics
                val screenWidth: Int = displayMetrics.widthPixels
                val screenHeight: Int = displayMetrics.heightPixels
                // The same margin, taken from the width, is used on all four sides
                val safeZone = screenWidth * screenPadding
                // Example: a 1920x1080 screen gives a 192 px margin, so a touch counts only when x
                // is in (192, 1728) and y is in (192, 888).
                return if (x > safeZone && x < screenWidth - safeZone &&
                    y > safeZone && y < screenHeight - safeZone
                ) {
                    val handled = fragment.gestureDetector.onTouchEvent(event)
                    // On a finger down with the controls hidden, the overlay is shown for a
                    // VideoSupportFragmentGlueHost. The auto-hide is then reset to 10 s, and
                    // removing it first leaves at most one pending hide.
                    if (event.action == MotionEvent.ACTION_DOWN && !fragment.isControlsVisible()) {
                        if (fragment.transportControlGlue.host is VideoSupportFragmentGlueHost) {
                            fragment.showControlsOverlay(true)
                        }
                        fragment.requireView().removeCallbacks(fragment.hideControlsRunnable)
                        fragment.requireView().postDelayed(
                            fragment.hideControlsRunnable,
                            10000L
                        )
                    }
                    handled
                } else {
                    false
                }
            }
            else -> (target as PlayerFragment).gestureDetector.onTouchEvent(event)
        }
        // The when is used as a statement, so mode 0 and the default mode always return true
        // whatever the detector reports; only mode 1 returns its own value early.
        return true
    }
}
