/*
 * Checks a password typed for a locked channel: on a match it runs onSuccess and returns true,
 * otherwise it shows an incorrect-password message and returns false.
 */
package com.pelvorix.ptv.tvApp.tv

import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel

internal class PasswordEntryHandler(
    private val channel: Channel,
    private val fragment: PlaybackFragment,
    private val onSuccess: () -> Unit
) : (String) -> Boolean {
    override fun invoke(entered: String): Boolean {
        if (entered.isBlank()) return false
        return try {
            if (ChannelLocks.checkPassword(channel, fragment.requireContext(), entered)) {
                onSuccess()
                true
            } else {
                fragment.showStatusMessage(
                    fragment.getString(R.string.incorrect_password)
                )
                false
            }
        } catch (_: Exception) {
            false
        }
    }
}
