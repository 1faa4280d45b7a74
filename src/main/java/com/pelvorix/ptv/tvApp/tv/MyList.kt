/*
 * Keeps favourite channels in a process-wide in-memory set. Each successful add or remove
 * publishes a fresh copy of the list through changes.
 */
package com.pelvorix.ptv.tvApp.tv

import androidx.lifecycle.MutableLiveData
import com.pelvorix.ptv.model.Channel

// Simple in-memory store for favorited channels
object MyList {
    val myChannels = HashSet<Channel>()

    fun isInList(channel: Channel) = myChannels.contains(channel)

    /**
     * Sets LiveData's value directly, so this must run on the main thread.
     */
    fun toggle(channel: Channel) {
        if (isInList(channel)) {
            if (myChannels.remove(channel)) {
                changes.value = myChannels.toList()
            }
        } else if (myChannels.add(channel)) {
            changes.value = myChannels.toList()
        }
    }

    val changes = MutableLiveData<Any>(0)
}
