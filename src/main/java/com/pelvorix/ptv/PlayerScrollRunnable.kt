package com.pelvorix.ptv

/**
 * Posted after the player's channel list has been given a selection: scrolls the list to that
 * position and moves focus onto its row. Kind 4, the only one used, is the channel list panel.
 */
class PlayerScrollRunnable(
    val position: Int,
    val kind: Int,
    val activity: PlayActivity
) : Runnable {

    override fun run() {
        val list = activity.binding.channelListView
        list.scrollToPosition(position)
        // The row may not be laid out yet; then focus goes to the list, which keeps the selection.
        val row = list.findViewHolderForAdapterPosition(position)?.itemView
        if (row != null) row.requestFocus() else list.requestFocus()
    }
}
