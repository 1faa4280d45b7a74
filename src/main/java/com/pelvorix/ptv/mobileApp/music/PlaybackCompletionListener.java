/*
 * Advances the music bottom sheet to the next track each time the MediaPlayer reports that
 * playback has finished.
 */
package com.pelvorix.ptv.mobileApp.music;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

  public final MusicBottomSheetFragment fragment;

  public PlaybackCompletionListener(MusicBottomSheetFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCompletion(MediaPlayer player) {
    fragment.playNext();
  }
}
