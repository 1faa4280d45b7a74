/*
 * Handles the player screen's control buttons, with the kind given at construction choosing the
 * action. Kind 0 closes the activity, kind 1 toggles play and pause, and any other kind toggles
 * full screen. The full screen flag lives on PlayerMobileActivity's companion, so all listeners
 * and activity instances share one value.
 */
package com.pelvorix.ptv.mobileApp

import android.view.View
import com.pelvorix.ptv.R

internal class PlayerControlsClickListener(
    private val activity: PlayerMobileActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                if (activity.player.isPlaying) {
                    // The icon shows the next action, so pausing displays the play icon and
                    // playing displays the pause icon.
                    activity.playPauseBtn.setImageResource(R.drawable.ic_player_play)
                    activity.player.pause()
                } else {
                    activity.playPauseBtn.setImageResource(R.drawable.ic_player_pause)
                    activity.player.play()
                }
            }
            else -> {
                if (!PlayerMobileActivity.isFullScreen) {
                    PlayerMobileActivity.isFullScreen = true
                    val playerView = activity.binding.playerView

                    playerView.hideController()

                    // Turning the controller off keeps taps on the video from bringing the
                    // controls back while in full screen.
                    activity.binding.playerView.useController = false
                    activity.binding.controlButton.setImageResource(R.drawable.ic_fullscreen_exit)

                } else {
                    PlayerMobileActivity.isFullScreen = false

                    // The controller must be enabled again before showController, or it stays
                    // hidden.
                    activity.binding.playerView.useController = true
                    activity.binding.playerView.showController()
                    activity.binding.controlButton.setImageResource(R.drawable.ic_fullscreen)
                }
            }
        }
    }
}
