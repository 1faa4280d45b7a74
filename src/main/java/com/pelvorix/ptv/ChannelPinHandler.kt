/*
 * Applies a PIN entered for a channel. Branch 0 unlocks the channel when the PIN checks out and
 * removes its URL from the saved lock set. Any other branch locks the channel with that PIN.
 * Either way, the lock icon and a status message are updated.
 */
package com.pelvorix.ptv

import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.tvApp.tv.ChannelLocks

/**
 * The Boolean result reports whether the PIN was accepted; only a failed unlock returns false.
 */
class ChannelPinHandler(
    val branch: Int,
    val activity: PlayActivity,
    val channel: Channel,
) : (Any?) -> Boolean {

    override fun invoke(arg: Any?): Boolean {
        val pin = arg as String
        when (branch) {
            0 -> {
                if (ChannelLocks.checkPassword(channel, activity, pin)) {
                    val lockedChannels = ChannelLocks.getLockedChannels(activity)
                    lockedChannels.remove(channel.url)
                    ChannelLocks.saveLockedChannels(activity, lockedChannels)
                    activity.updateLockIcon(channel)
                    activity.showStatusMessage("Ալիքը բաց է")
                    return true
                }

                val message = activity.getString(R.string.wrong)
                activity.showStatusMessage(message)
                return false
            }
            else -> {
                ChannelLocks.lockChannel(channel, activity, pin)
                activity.updateLockIcon(channel)
                activity.showStatusMessage("Ալիքը փակ է")
                return true
            }
        }
    }

}
