/*
 * Receives Media3 playback-state changes (idle, buffering, ready, ended) and player errors, but
 * takes no action on any of them, so attaching it leaves playback and the UI unchanged.
 */
package com.pelvorix.ptv.tvApp.movies

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class PlaybackPlayerListener : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        when (state) {
            Player.STATE_IDLE -> {
            }
            Player.STATE_BUFFERING -> {
            }
            Player.STATE_READY -> {
            }
            Player.STATE_ENDED -> {
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
    }
}
