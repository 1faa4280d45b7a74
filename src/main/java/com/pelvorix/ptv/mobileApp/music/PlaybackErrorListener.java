/*
 * Shows a short error toast when the MediaPlayer reports a playback error; the what and extra
 * codes are not inspected.
 */
package com.pelvorix.ptv.mobileApp.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

  public final MusicBottomSheetFragment fragment;

  public PlaybackErrorListener(MusicBottomSheetFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onError(MediaPlayer player, int what, int extra) {
    Context context = fragment.requireContext();
    Toast.makeText(context, "Error playing song", Toast.LENGTH_SHORT).show();
    // Returning true marks the error as handled, so MediaPlayer does not go on to call its
    // OnCompletionListener.
    return true;
  }
}
