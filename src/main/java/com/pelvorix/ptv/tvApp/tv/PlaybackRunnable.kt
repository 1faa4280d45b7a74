/*
 * Runnable with two jobs chosen by mode. Mode 0 rebuilds the player's media from the adapter's
 * stored uri and starts playback again. Other modes push play state and position to the adapter's
 * callback.
 */
package com.pelvorix.ptv.tvApp.tv

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

// mode 0 reinicia la reproducción del medio actual; otro valor notifica al callback del adaptador
class PlaybackRunnable(val adapter: ExoPlayerAdapter, val mode: Int) : Runnable {
  override fun run() {
    if (mode == 0) {
      val player: ExoPlayer = adapter.player
      // Does nothing once the adapter is released or has no uri, so a delayed run after release
      // leaves the player alone.
      if (!adapter.isReleased && adapter.mediaUri != null) {
        try {
          // Stopping and clearing resets the player before the single rebuilt item is set,
          // prepared and told to play when ready.
          player.stop()
          player.clearMediaItems()
          val item: MediaItem = MediaItem.Builder().setUri(adapter.mediaUri!!).build()
          player.setMediaItem(item)
          player.prepare()
          player.setPlayWhenReady(true)
        } catch (e: Exception) {
          // Any exception during the rebuild goes to onRetryFailed instead of escaping run.
          adapter.onRetryFailed()
        }
      }
    } else {
      // With a null callback both notifications are skipped.
      adapter.callback?.onPlayStateChanged(adapter)
      adapter.callback?.onCurrentPositionChanged(adapter)
    }
  }

}
