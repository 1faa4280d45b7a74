/*
 * Runs one deferred step on a PlaybackFragment, chosen by action: 0 hides the controls overlay, 1
 * commits the typed channel number, and any other value hides the number overlay. Action 1 clears
 * the digits, fades the overlay out over 300 ms with an action-2 runnable to hide it afterwards,
 * then plays the matching channel.
 */
package com.pelvorix.ptv.tvApp.tv

import android.view.View
import androidx.leanback.app.VideoSupportFragmentGlueHost
import com.pelvorix.ptv.R

class PlaybackActionRunnable(val fragment: PlaybackFragment, val action: Int) :
    Runnable {
        override fun run() {
            when (action) {
                0 -> {
                    val host = fragment.transportControlGlue.host as? VideoSupportFragmentGlueHost
                    // Hides only when the controls need not stay shown or are already hidden, and
                    // the glue sits in a video fragment host.
                    if ((!fragment.keepControlsVisible || !fragment.isControlsVisible()) && host != null) {
                        fragment.hideControlsOverlay(false)
                    }
                }
                1 -> {
                    val inputStr = fragment.channelNumberInput.toString()
                    val number = inputStr.toIntOrNull()
                    // Cleared before the lookup, so the next digit starts a new number even when
                    // nothing matches.
                    fragment.channelNumberInput.setLength(0)
                    fragment.channelNumberOverlay.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .withEndAction(
                            PlaybackActionRunnable(
                                fragment,
                                2
                            )
                        )
                        .start()
                    if (number != null) {
                        val channels = fragment.transportControlGlue.channels
                        val index = channels.indexOfFirst { it.number == number }
                        if (index == -1) {
                            // If the channel isn't in the list, we can't play it.
                            fragment.showStatusMessage(fragment.getString(R.string.channel_number_not_found))
                            return
                        }
                        val channel = channels[index]
                        // A true result from handleLockedChannel skips both playing the channel
                        // and refreshing the row.
                        if (!fragment.handleLockedChannel(channel)) {
                            fragment.transportControlGlue.playChannelAt(index)
                            fragment.refreshChannelRow()
                        }
                    }
                }
                else -> {
                    fragment.channelNumberOverlay.visibility = View.GONE
                }
            }
        }
    }
