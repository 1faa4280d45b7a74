/*
 * Wraps the "best" channel list; getBestChannels and getChannels both parse into it.
 */
package com.pelvorix.ptv.model

data class BestChannelsRequest(
    val best: List< Channel>
)
