package com.pelvorix.ptv

import android.view.KeyEvent
import android.view.View
import com.pelvorix.ptv.tvApp.tv.PlaybackActionRunnable
import com.pelvorix.ptv.tvApp.tv.PlaybackFragment

/**
 * Key listener of the TV playback screen (kind 2, target a PlaybackFragment). Digit keys type a
 * channel number: it shows in the number overlay and is committed 2 s after the last digit.
 * Channel up/down play the next/previous channel. Other keys go on to the default handling.
 */
class KeyEventHandler(val kind: Int, val target: Any) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        val fragment = target as PlaybackFragment
        if (event.action != KeyEvent.ACTION_DOWN) return false
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                fragment.channelNumberInput.append(keyCode - KeyEvent.KEYCODE_0)
                fragment.channelNumberOverlay.animate().cancel()
                fragment.channelNumberOverlay.text = fragment.channelNumberInput
                fragment.channelNumberOverlay.alpha = 1f
                fragment.channelNumberOverlay.visibility = View.VISIBLE
                // Each digit restarts the wait, so the number is committed once typing stops.
                fragment.pendingAction?.let { fragment.mainHandler.removeCallbacks(it) }
                val commit = PlaybackActionRunnable(fragment, 1)
                fragment.pendingAction = commit
                fragment.mainHandler.postDelayed(commit, 2000)
                return true
            }
            KeyEvent.KEYCODE_CHANNEL_UP -> {
                fragment.nextChannel()
                return true
            }
            KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                fragment.previousChannel()
                return true
            }
        }
        return false
    }
}
