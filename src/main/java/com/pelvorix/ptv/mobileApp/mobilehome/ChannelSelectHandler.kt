/*
 * Acts as a (Channel) -> Unit that starts PlayActivity. It passes a copy of the state's whole
 * channel list as "all_channels" and the chosen channel as "selected_channel".
 */
package com.pelvorix.ptv.mobileApp.mobilehome

import android.content.Intent
import com.pelvorix.ptv.PlayActivity
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.util.UiState

class ChannelSelectHandler(private val state: UiState<*>, private val fragment: HomeMobileFragment) :
    (Channel) -> Unit {
    override fun invoke(selectedChannel: Channel) {
        // The unchecked cast assumes the state is UiState.Success; any other state throws here.
        // The copy is needed because putParcelableArrayListExtra takes an ArrayList.
        val list = ArrayList<Channel>((state as UiState.Success<List<Channel>>).data)
        val intent = Intent(fragment.requireContext(), PlayActivity::class.java).apply {
            putParcelableArrayListExtra("all_channels", list)
            putExtra("selected_channel", selectedChannel)
        }
        fragment.startActivity(intent)
    }
}
