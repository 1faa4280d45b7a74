/*
 * Serves as the click callback of one category row; each invoke builds the player Intent from that
 * category's channels and the chosen channel.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

import android.content.Intent
import com.pelvorix.ptv.PlayActivity
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.TvCategory

/**
 * Opens PlayActivity with the channels of the row's category and the chosen channel.
 */
class ChannelSelectHandler(private val fragment: TvMobileFragment, private val category: TvCategory) :
    (Channel) -> Unit {
    override fun invoke(selectedChannel: Channel) {
        val intent = Intent(fragment.requireContext(), PlayActivity::class.java).apply {
            // Wrapped in ArrayList because putParcelableArrayListExtra accepts only that type.
            putParcelableArrayListExtra("all_channels", ArrayList(category.channels))
            putExtra("selected_channel", selectedChannel)
        }
        fragment.startActivity(intent)
    }
}
