package com.pelvorix.ptv.mobileApp

import android.view.View
import com.pelvorix.ptv.mobileApp.mobilehome.BestChannelListAdapter
import com.pelvorix.ptv.model.Channel

/**
 * One listener serves two click sources (the emoji library's variant popup, a third, keeps its own
 * internal listener). Kind decides how target, owner and payload are cast, so
 * a mismatched kind fails with a ClassCastException.
 */
internal class PlayerItemClickListener(
    private val target: Any,
    private val owner: Any,
    private val payload: Any,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as PlayerListAdapter.PlayerViewHolder
                val channel = payload as Channel
                // Clicking the row that is already selected does nothing, so the callback never
                // fires twice for the same channel.
                if (holder.bindingAdapterPosition != (owner as PlayerListAdapter).selectedPosition) {
                    val oldSelected = owner.selectedPosition
                    owner.selectedPosition = holder.bindingAdapterPosition
                    // Both the old and the new position are rebound so each row redraws with the
                    // new selection.
                    owner.notifyItemChanged(oldSelected)
                    owner.notifyItemChanged(owner.selectedPosition)
                    owner.channelSelectedHandler?.invoke(channel)
                }
            }
            1 -> {
                val holder = target as BestChannelListAdapter.BestChannelViewHolder
                val channel = payload as Channel
                if (holder.bindingAdapterPosition != (owner as BestChannelListAdapter).selectedPosition) {
                    val oldSelected = owner.selectedPosition
                    owner.selectedPosition = holder.bindingAdapterPosition
                    owner.notifyItemChanged(oldSelected)
                    owner.notifyItemChanged(owner.selectedPosition)
                    owner.clickListener.invoke(channel)
                }
            }
        }
    }
}
