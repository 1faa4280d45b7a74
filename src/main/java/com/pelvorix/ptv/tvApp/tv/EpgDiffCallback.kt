/*
 * Tells a Leanback adapter when EPG rows match: identity is full data-class equality, while
 * contents compare only a header's date or a program's channel, and mixed kinds never match.
 */
package com.pelvorix.ptv.tvApp.tv

import androidx.leanback.widget.DiffCallback

class EpgDiffCallback : DiffCallback<EpgListItem>() {
    override fun areItemsTheSame(oldItem: EpgListItem, newItem: EpgListItem): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: EpgListItem, newItem: EpgListItem): Boolean {
        if (oldItem is EpgListItem.Header && newItem is EpgListItem.Header) {
            return oldItem.date == newItem.date
        }
        if (oldItem is EpgListItem.Program && newItem is EpgListItem.Program) {
            return oldItem.epg.channel == newItem.epg.channel
        }
        return false
    }
}
