/*
 * Forwards a row click to the adapter's click callback, passing the music item and the position
 * captured when the listener was created.
 */
package com.pelvorix.ptv.mobileApp.music;

import android.view.View;

import com.pelvorix.ptv.model.Music;

public final class MusicItemClickListener implements View.OnClickListener {

  public final MusicAdapter adapter;
  public final Music music;
  public final int position;

  public MusicItemClickListener(MusicAdapter adapter, Music music, int position) {
    this.adapter = adapter;
    this.music = music;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    adapter.getClickListener().invoke(music, position);
  }
}
