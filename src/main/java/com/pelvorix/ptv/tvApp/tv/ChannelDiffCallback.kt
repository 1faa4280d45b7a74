/*
 * Leanback's diffing treats two channels as the same item when they are equal, and as unchanged
 * when their URLs match.
 */
package com.pelvorix.ptv.tvApp.tv

import androidx.leanback.widget.DiffCallback
import com.pelvorix.ptv.model.Channel

object ChannelDiffCallback : DiffCallback<Channel>() {
    override fun areItemsTheSame(oldItem: Channel, newItem: Channel): Boolean = oldItem == newItem

    override fun areContentsTheSame(
        oldItem: Channel,
        newItem: Channel,
    ): Boolean = oldItem.url == newItem.url
}
