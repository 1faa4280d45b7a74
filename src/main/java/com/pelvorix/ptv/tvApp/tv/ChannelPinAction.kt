package com.pelvorix.ptv.tvApp.tv

import com.pelvorix.ptv.model.Channel

// Acción de PIN: mode 0 desbloquea el canal, cualquier otro valor lo bloquea con un PIN nuevo
class ChannelPinAction(
  val mode: Int,
  val channel: Channel,
  val glue: AwesomeTransportControlGlue
) : Function1<Any?, Any?> {
  override fun invoke(input: Any?): Any? {
    var result = true
    // A non-zero mode locks the channel with a new PIN. The result is true only when the lock or
    // unlock succeeds.
    if (mode != 0) {
      val fragment: PlaybackFragment = glue.fragment
      val context = glue.context
      // Input must be a String, or this cast throws.
      val pin: String = input as String
      if (pin.isNotBlank()) {
        // PINs shorter than four characters are rejected, and the message states that minimum.
        if (pin.length >= 4) {
          ChannelLocks.lockChannel(channel, context, pin)
          glue.updateActionState(glue.lockAction, true)
          fragment.showStatusMessage(context.getString(2132082689))
        } else {
          fragment.showStatusMessage(context.getString(2132082703) + " 4")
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
        val locked = ChannelLocks.getLockedChannels(context)
        // Locks are keyed by channel URL, and the updated set is saved back.
        locked.remove(channel.url)
        ChannelLocks.saveLockedChannels(context, locked)
        glue.updateActionState(glue.lockAction, false)
        fragment.showStatusMessage(context.getString(2132082690))
      } else {
        fragment.showStatusMessage(context.getString(2132082874))
        result = false
      }
    }
    return result
  }

}
