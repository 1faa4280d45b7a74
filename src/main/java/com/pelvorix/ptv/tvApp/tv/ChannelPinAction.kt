/*
 * Handles a PIN entered for one channel and returns whether it was accepted. Mode 0 checks the PIN
 * through ChannelLocks and removes the channel's url from the stored locked set. Any other mode
 * locks the channel with the entered PIN. On success it sets the glue's lock action state and
 * shows a status message through the glue's fragment.
 */
package com.pelvorix.ptv.tvApp.tv

import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel

// Acción de PIN: mode 0 desbloquea el canal, cualquier otro valor lo bloquea con un PIN nuevo
class ChannelPinAction(
  val mode: Int,
  val channel: Channel,
  val glue: AwesomeTransportControlGlue
) : Function1<Any?, Any?> {
  override fun invoke(input: Any?): Any? {
    var result = true
    if (mode != 0) {
      val fragment: PlaybackFragment = glue.fragment
      val context = glue.context
      // The input must be a String; any other type throws ClassCastException.
      val pin: String = input as String
      // A blank PIN returns false without showing any message, unlike a short one.
      if (pin.isNotBlank()) {
        // Length counts every character, spaces included. So "  12" (four characters) is accepted,
        // while "123" fails with the too-short text followed by " 4".
        if (pin.length >= 4) {
          ChannelLocks.lockChannel(channel, context, pin)
          glue.updateActionState(glue.lockAction, true)
          fragment.showStatusMessage(context.getString(R.string.channel_lock_done))
        } else {
          fragment.showStatusMessage(context.getString(R.string.pin_too_short) + " 4")
          result = false
        }
      } else {
        result = false
      }
    } else {
      val fragment: PlaybackFragment = glue.fragment
      val context = glue.context
      val entered: String = input as String
      if (ChannelLocks.checkPassword(channel, context, entered)) {
        // The stored set is read, changed and written back. The url is removed before saving, so
        // the saved set no longer holds this channel.
        val locked = ChannelLocks.getLockedChannels(context)
        locked.remove(channel.url)
        ChannelLocks.saveLockedChannels(context, locked)
        // false marks the lock action as unlocked, mirroring the true set after locking.
        glue.updateActionState(glue.lockAction, false)
        fragment.showStatusMessage(context.getString(R.string.channel_unlock_done))
      } else {
        fragment.showStatusMessage(context.getString(R.string.pin_wrong))
        result = false
      }
    }
    return result
  }

}
