package com.pelvorix.ptv.tvApp.tv;

import com.pelvorix.ptv.model.Channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Plays a locked channel through the glue once its PIN has been entered.
 */
public final class PlayChannelTask implements Function0<Unit> {

  public final AwesomeTransportControlGlue glue;
  public final Channel channel;

  public final int index;

  /**
   * Plays channel at index through glue.
   */
  public PlayChannelTask(int index, Channel channel, AwesomeTransportControlGlue glue) {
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
