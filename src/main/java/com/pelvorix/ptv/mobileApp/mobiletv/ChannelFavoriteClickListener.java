/*
 * Toggles a channel's favorite state in the shared MyList and saves the whole favorites list
 * through the adapter's repository. It then redraws the row and shows a toast.
 */
package com.pelvorix.ptv.mobileApp.mobiletv;

import android.view.View;

import com.pelvorix.ptv.model.Channel;
import com.pelvorix.ptv.tvApp.tv.MyList;
import com.pelvorix.ptv.utils.ToastHelper;

import kotlin.collections.CollectionsKt;

public final class ChannelFavoriteClickListener implements View.OnClickListener {

  public final Channel channel;

  public final boolean favorite;
  public final ChannelsAdapter adapter;
  public final int position;

  public ChannelFavoriteClickListener(Channel channel, ChannelsAdapter adapter, int position,
      boolean favorite) {
    this.channel = channel;
    this.adapter = adapter;
    this.position = position;
    this.favorite = favorite;
  }

  @Override
  public void onClick(View view) {
    MyList.INSTANCE.toggle(channel);
    // toList passes a snapshot of the list as it stands after the toggle.
    adapter.getRepository().saveFavoritesChannel(CollectionsKt.toList(MyList.INSTANCE.getMyChannels()));

    adapter.notifyItemChanged(position);

    // favorite was captured when the listener was built, so it reflects the state before this
    // toggle and picks the message for that change.
    String msg = favorite ? "Հեռացված է Ընտրացանկից" : "Ավելացված է Ընտրացանկին";
    ToastHelper.INSTANCE.showToast(adapter.getContext(), msg);
  }
}
