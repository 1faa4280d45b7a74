/*
 * Switches the player screen to a chosen channel by showing its title and logo and loading its
 * stream into the activity's player. The kind passed at construction picks a variant: 0 also marks
 * the title as selected and updates the views before playback, while any other value starts the
 * player first.
 */
package com.pelvorix.ptv.mobileApp

import com.pelvorix.ptv.model.Channel

class ChannelSelectedHandler(
    private val activity: PlayerMobileActivity,
    private val kind: Int,
) : (Channel) -> kotlin.Unit {
    override fun invoke(channel: Channel) {
        when (kind) {
            0 -> {
                val url = channel.url
                val title = channel.title
                activity.loadChannelLogo(channel.img)
                activity.videoTitle.text = title
                activity.videoTitle.isSelected = true
                activity.player.setMediaItem(PlayerMobileActivity.buildMediaItem(url))
                // The media item is set, then prepared, then playWhenReady starts playback as soon
                // as the stream is ready.
                activity.player.prepare()
                activity.player.playWhenReady = true
            }
            else -> {
                val url = channel.url
                val title = channel.title
                val img = channel.img
                activity.player.setMediaItem(PlayerMobileActivity.buildMediaItem(url))
                activity.player.prepare()
                activity.player.playWhenReady = true
                activity.videoTitle.text = title
                activity.loadChannelLogo(img)
            }
        }
    }
}
