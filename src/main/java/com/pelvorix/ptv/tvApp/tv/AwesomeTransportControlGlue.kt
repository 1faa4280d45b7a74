/*
 * Drives Leanback transport controls for a list of channels played through ExoPlayerAdapter, with
 * currentIndex marking the playing entry. playChannel opens a channel's URI and starts playback on
 * the first prepared state; onPreparedStateChanged then feeds the fragment's list from that index
 * onward and refreshes the favourite and lock icons. While playback is not running, a
 * DeferredAction is scheduled for 10 seconds later; resuming, a new channel or detaching cancels
 * it. Favourite clicks persist the whole favourites list, while lock clicks and locked channels go
 * through the fragment's PIN dialog.
 */
package com.pelvorix.ptv.tvApp.tv

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.pelvorix.ptv.DeferredAction
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.media.PlaybackTransportControlGlue
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.PlaybackControlsRow
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.tvApp.PtvApplication
import java.util.Collections

/**
 * Delegates transport control interactions to [ExoPlayerAdapter].
 */
class AwesomeTransportControlGlue(
    context: Context,
    playerAdapter: ExoPlayerAdapter,
    internal val fragment: PlaybackFragment
) : PlaybackTransportControlGlue<ExoPlayerAdapter>(context, playerAdapter) {

    /**
     * Actions look this index up with getOrNull, so an out-of-range value makes them do nothing.
     */
    internal var currentIndex = DEFAULT_CHANNEL_INDEX

    internal val channels = arrayListOf<Channel>()

    private val handler = Handler(Looper.getMainLooper())
    /**
     * At most one task is pending; cancelPendingHide removes it from the handler before a new one
     * is posted.
     */
    private var pendingHideTask: DeferredAction? = null

    private val skipNextAction = PlaybackControlsRow.SkipNextAction(context)
    private val skipPreviousAction = PlaybackControlsRow.SkipPreviousAction(context)

    /**
     * Index 0 shows the outline heart and the add label, and index 1 shows the filled red heart
     * and the added label.
     */
    private val favoriteAction = MyListAction(R.id.lbfavorite).also { action ->
        action.setDrawables(arrayOf<Drawable?>(
            context.getDrawable(R.drawable.ic_heart_whitish),
            context.getDrawable(R.drawable.ic_heart_filled_red)
        ))
        action.index = 0
        action.setLabels(arrayOf(
            context.getString(R.string.add_to_favorites),
            context.getString(R.string.added_to_favorites)
        ))
        action.index = 0
    }

    // lock control (toggle)
    internal val lockAction = MyLockAction(R.id.lblock).also { action ->
        action.setDrawables(arrayOf<Drawable?>(
            context.getDrawable(R.drawable.ic_lock_white),
            context.getDrawable(R.drawable.ic_lock_open_white)
        ))
        action.index = 0
        action.setLabels(arrayOf(
            context.getString(R.string.locked),
            context.getString(R.string.unlocked)
        ))
        action.index = 0
    }

    init {
        isSeekEnabled = true
    }

    /**
     * The prepared callback removes itself the first time the glue is prepared, so play runs once
     * per open. onPlayStateChanged is then called by hand to refresh the label and the timer.
     */
    fun playChannel(channel: Channel, index: Int) {
        currentIndex = index
        cancelPendingHide()

        val videoUri = Uri.parse(channel.url)
        playerAdapter.openUri(videoUri)
        updateActions(channel)

        addPlayerCallback(object : PlaybackGlue.PlayerCallback() {
            override fun onPreparedStateChanged(glue: PlaybackGlue) {
                if (glue.isPrepared) {
                    removePlayerCallback(this)
                    playerAdapter.play()
                    onPlayStateChanged()
                }
            }
        })
    }

    fun updateActions(channel: Channel) {
        updateActionState(favoriteAction, MyList.isInList(channel))
        updateActionState(lockAction, ChannelLocks.isLocked(channel, context))
    }

    /**
     * For the favourite action true selects index 1 and false index 0; for the lock action true
     * (locked) selects index 0. Any other action type is left unchanged.
     */
    fun updateActionState(action: PlaybackControlsRow.MultiAction, state: Boolean) {

        val newState = if (action is MyLockAction) {
            // Lock icons order: [0] = locked, [1] = unlocked
            if (state) 0 else 1
        } else if (action is MyListAction) {
            if (state) 1 else 0
        } else {
            return
        }

        action.index = newState

        // Also update in the UI directly
        val row = controlsRow
        // Only the changed item is notified, so the row redraws that icon. Nothing is notified if
        // the controls row is not built yet or the action is not in the secondary adapter.
        if (row != null) {
            val adapter = row.secondaryActionsAdapter as? ArrayObjectAdapter
            if (adapter != null) {
                val index = adapter.indexOf(action)
                if (index >= 0) {
                    adapter.notifyArrayItemRangeChanged(index, 1)
                }
            }
        }
    }



    override fun onActionClicked(action: Action) {
        when (action) {
            favoriteAction -> {
                // Toggles the current channel and saves a snapshot of the entire favourites list,
                // then redraws the heart from the list's new state.
                val channel = channels.getOrNull(currentIndex) ?: return
                MyList.toggle(channel)
                (fragment.requireActivity().application as PtvApplication).appContainer.repository
                    .saveFavoritesChannel(MyList.myChannels.toList())
                updateActionState(favoriteAction, MyList.isInList(channel))
            }
            lockAction -> {
                val channel = channels.getOrNull(currentIndex) ?: return
                val isLocked = ChannelLocks.isLocked(channel, context)
                // The lock state is not changed here; the dialog and the ChannelPinAction it is
                // given handle the entered PIN.
                if (isLocked) {
                    fragment.showInputDialog(
                        context.getString(R.string.enter_pin_to_unlock),
                        true,
                        ChannelPinAction(0, channel, this)
                    )
                } else {
                    fragment.showInputDialog(
                        context.getString(R.string.set_pin_to_lock),
                        false,
                        ChannelPinAction(1,channel,this)
                    )
                }
            }
            skipPreviousAction -> fragment.previousChannel()
            skipNextAction -> fragment.nextChannel()
            else -> super.onActionClicked(action)
        }
    }

    override fun onDetachedFromHost() {
        super.onDetachedFromHost()
        cancelPendingHide()
    }

    /**
     * Adapter order is display order, so skip previous comes before the default controls and skip
     * next after them.
     */
    override fun onCreatePrimaryActions(adapter: ArrayObjectAdapter) {
        adapter.add(skipPreviousAction)
        super.onCreatePrimaryActions(adapter)
        adapter.add(skipNextAction)
    }

    override fun onCreateSecondaryActions(adapter: ArrayObjectAdapter) {
        adapter.add(favoriteAction)
        adapter.add(lockAction)
    }

    override fun onPlayStateChanged() {
        super.onPlayStateChanged()
        // Dynamic media items disable seeking, and all other items enable it.
        isSeekEnabled = !playerAdapter.getPlayerInstance().isCurrentMediaItemDynamic()

        if (playerAdapter.isPlaying()) {
            fragment.liveChannel.text = context.getString(R.string.live)
            cancelPendingHide()
        } else {
            // A fresh 10-second task replaces any earlier one. All primary actions are then
            // notified so their icons follow the new state.
            fragment.liveChannel.text = context.getString(R.string.returnLive)
            cancelPendingHide()
            pendingHideTask = DeferredAction(11, this)
            handler.postDelayed(pendingHideTask!!, 10_000)
        }

        (controlsRow?.primaryActionsAdapter as? ArrayObjectAdapter)?.let { adapter ->
            adapter.notifyArrayItemRangeChanged(0, adapter.size())
        }
    }

    override fun onPreparedStateChanged() {
        super.onPreparedStateChanged()
        // Shows the channels from currentIndex to the end, and coerceAtMost keeps the start within
        // bounds. With 10 channels, index 3 gives the last 7 and index 12 gives an empty list.
        channels.subList(currentIndex.coerceAtMost(channels.size), channels.size).let {
            fragment.channelAdapter.setItems(it, ChannelDiffCallback)
        }
        channels.getOrNull(currentIndex)?.let { updateActions(it) }
    }

    internal fun cancelPendingHide() {
        pendingHideTask?.let { handler.removeCallbacks(it) }
        pendingHideTask = null
    }

    companion object {
        const val DEFAULT_CHANNEL_INDEX = 0
    }

    /**
     * Returns a read-only view over channels, so later changes show through, and any mutating call
     * throws UnsupportedOperationException despite the MutableList type.
     */
    fun getChannels(): MutableList<Channel> {
        return Collections.unmodifiableList(channels)
    }

    /**
     * Out-of-range indexes are ignored. A locked channel only opens the PIN dialog and leaves
     * playback to PasswordEntryHandler and the PlayChannelTask it wraps; an unlocked one plays at
     * once.
     */
    fun playChannelAt(index: Int) {
        val channel = channels.getOrNull(index) ?: return

        if (ChannelLocks.isLocked(channel, context)) {
            val playTask = PlayChannelTask(index, channel, this)
            fragment.showInputDialog(
                fragment.getString(R.string.pin_validation_enter_to_unlock),
                true,
                PasswordEntryHandler(channel, fragment, playTask)
            )
        } else {
            playChannel(channel, index)
        }
    }
}
