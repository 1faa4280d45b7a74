package com.pelvorix.ptv.tvApp.tv;

import com.pelvorix.ptv.model.Channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The constructor used fixes kind: 0 plays a channel. (The library tasks of the other kinds,
 * kotlinx.serialization enum descriptors and an okhttp Http2Connection push, are not part of the
 * app and are left out.)
 */
public final class PlayChannelTask implements Function0<Unit> {

  // Selects which deferred task invoke() runs.
  public final int kind;
  public final AwesomeTransportControlGlue glue;
  public final Channel channel;

  public final int index;

  /**
   * Plays channel at index through glue.
   */
  public PlayChannelTask(int index, Channel channel, AwesomeTransportControlGlue glue) {
    this.kind = 0;
    this.glue = glue;
    this.channel = channel;
    this.index = index;
  }

  @Override
  public final Unit invoke() {
    glue.playChannel(channel, index);
    return Unit.INSTANCE;
  }
}
