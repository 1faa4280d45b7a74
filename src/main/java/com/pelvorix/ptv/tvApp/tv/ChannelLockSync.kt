/*
 * Acts as a one-argument callback whose input depends on mode. With mode 0 it takes a list of
 * channels and copies each one's locked flag onto the matching Channel in the fragment's channel
 * adapter, matching by url and redrawing only rows that changed. Any other mode reads the input as
 * a map from url to Epg and walks the same adapter.
 */
package com.pelvorix.ptv.tvApp.tv

import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Epg

// mode 0 sincroniza el estado de bloqueo de los canales; otro valor recorre los datos EPG recibidos
class ChannelLockSync(val fragment: PlaybackFragment, val mode: Int) : Function1<Any?, Any?> {
  override fun invoke(input: Any?): Any? {
    if (mode != 0) {
      @Suppress("UNCHECKED_CAST")
      val epgMap = (input as Map<String, Epg?>?)!!
      val glue: AwesomeTransportControlGlue = fragment.transportControlGlue
      val currentChannel: Channel? = glue.channels.getOrNull(glue.currentIndex)
      val adapter = fragment.channelAdapter
      val size: Int = adapter.size()
      var i: Int = 0
      while (i < size) {
        val item: Channel? = adapter.get(i) as? Channel
        if (item != null) {
          val epg: Epg? = epgMap[item.url]
        }
        i++
      }
    } else {
      @Suppress("UNCHECKED_CAST")
      val updatedChannels = (input as List<Channel>?)!!
      val adapter = fragment.channelAdapter
      // Keyed by url; if two updated channels share a url, associateBy keeps the last one.
      val updatedMap = updatedChannels.associateBy { channel -> channel.url }
      var i: Int = 0
      val size: Int = adapter.size()
      while (i < size) {
        // Items that are not Channel are skipped but still advance the index, so notified
        // positions match the adapter.
        val item: Channel? = adapter.get(i) as? Channel
        if (item != null) {
          val updatedChannel: Channel? = updatedMap[item.url]
          // Only a differing flag is written. For example, index 3 holds url X unlocked and the
          // update has X locked, so it becomes locked and only position 3 is redrawn.
          if (updatedChannel != null && item.locked != updatedChannel.locked) {
            item.locked = updatedChannel.locked
            adapter.notifyArrayItemRangeChanged(i, 1)
          }
        }
        i++
      }
    }
    return Unit
  }

}
