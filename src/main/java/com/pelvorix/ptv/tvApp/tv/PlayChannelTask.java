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
  public final Object first;
  public final Object second;

  public final int count;

  /**
   * Plays channel second at index count through glue first.
   */
  public PlayChannelTask(int count, Channel second, AwesomeTransportControlGlue first) {
    this.kind = 0;
    this.first = first;
    this.second = second;
    this.count = count;
  }

  @Override
  public final Unit invoke() {
    AwesomeTransportControlGlue glue = (AwesomeTransportControlGlue) first;
    Channel channel = (Channel) second;
    glue.playChannel(channel, count);
    return Unit.INSTANCE;
  }
}
