package com.pelvorix.ptv.tvApp.tv

import com.pelvorix.ptv.model.Channel

/**
 * Plays [channel] at [index] of the glue's list; run once its PIN has been entered.
 */
class PlayChannelTask(
    val index: Int,
    val channel: Channel,
    val glue: AwesomeTransportControlGlue
) : () -> Unit {
    override fun invoke() {
        glue.playChannel(channel, index)
    }
}
