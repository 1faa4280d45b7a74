/*
 * Carries out player-screen actions on PlayActivity. The branch set at construction decides
 * whether the argument is a channel to switch to, an EPG program to play live or as catchup, a
 * settings category to open, or a quality or audio index to apply. Branch 2 builds the audio list
 * with a branch-4 instance as its listener, so those two branches share audioOptions, audioIndex
 * and audioAdapter. Branches 3 and 4 turn an index into track-selector overrides, then refresh
 * their list so its highlight follows the stored index.
 */
package com.pelvorix.ptv

import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.media3.common.C
import com.bumptech.glide.Glide
import com.pelvorix.ptv.mobileApp.mobileMovies.OptionAdapter
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.EpgProgram
import com.pelvorix.ptv.tvApp.tv.ChannelLocks
import com.pelvorix.ptv.util.TimeUtils

/**
 * Each branch casts the single argument, so the argument type must match the branch or a
 * ClassCastException follows.
 */
class PlayerActionHandler(
    val activity: PlayActivity,
    val branch: Int,
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (branch) {
            0 -> {
                val channel = arg as Channel
                val current = activity.channel
                // A null current channel never counts as the same one. Re-selecting the channel
                // that is playing live only hides the controls; when it is paused or in catchup
                // mode, it is played again.
                val sameChannel = current != null && current.id == channel.id
                val playingChannel = activity.playerMode == PlayerMode.CHANNEL && activity.exoPlayer.isPlaying
                if (sameChannel && playingChannel) {
                    activity.hideControls()
                } else {
                    if (ChannelLocks.isLocked(channel, activity)) {
                        // A locked channel goes to promptPinThen together with a PlayChannelAction
                        // instead of being played directly.
                        PlayActivity.promptPinThen(activity, channel, PlayChannelAction(0, activity, channel))
                    } else {
                        activity.playChannel(channel)
                    }
                }
            }
            1 -> {
                val program = arg as EpgProgram
                activity.onUserActivity()
                // Device time is shifted by TimeUtils.serverTimeOffset before it is compared with the
                // program's start and end.
                val now = System.currentTimeMillis() + TimeUtils.serverTimeOffset

                // A missing start becomes 0 and a missing end becomes Long.MAX_VALUE, so such
                // programs are never future or never ended. Example: with a start of 10:00 and an
                // end of 11:00 on the adjusted clock, 09:50 is future and 10:30 is live. At 11:30
                // the catchup URL plays if one exists, otherwise an ended message is shown.
                val startMillis = program.startDateTime?.toInstant()?.toEpochMilli() ?: 0L
                val endMillis = program.endDateTime?.toInstant()?.toEpochMilli() ?: Long.MAX_VALUE
                val url = program.catchupUrl
                val hasCatchup = !url.isNullOrEmpty()

                // Normalize names for matching
                val channel = activity.channelList.find {
                    // Programs name their channel, so both names are normalized and the first
                    // matching channel in channelList is used.
                    PlayActivity.normalizeChannelName(it.title) ==
                            PlayActivity.normalizeChannelName(program.channel)
                }

                if (channel == null) {
                    activity.showStatusMessage("Channel չի գտնվել")
                } else {
                    // The first matching case wins: not yet started, then within the half-open
                    // start-to-end range, then ended with catchup, then ended without it.
                    when {
                        // Future program
                        now < startMillis -> {
                            activity.showStatusMessage("Հաղորդումը դեռ չի սկսվել")
                        }
                        // Currently live
                        now in startMillis until endMillis -> {
                            // A live program prefers its non-null catchup URL and otherwise uses
                            // the channel's stream URL.
                            val urlToPlay = url ?: channel.url
                            if (ChannelLocks.isLocked(channel, activity)) {
                                PlayActivity.promptPinThen(activity, channel, { activity.playUrl(urlToPlay) })
                            } else {
                                activity.playUrl(urlToPlay)
                            }
                            // Store channel and mode
                            activity.channel = channel
                            // Because of CATCHUP mode, a later branch-0 pick of this channel fails
                            // the playingChannel test and replays the channel instead of just
                            // hiding controls.
                            activity.playerMode = PlayerMode.CATCHUP

                            // Show information
                            activity.tvTitle.text = program.title ?: ""
                            // A null img loads the splash drawable id; the same drawable serves as
                            // the placeholder and the error image.
                            val imageUrl = channel.img ?: R.drawable.ic_splash2
                            Glide.with(activity)
                                .asDrawable()
                                .load(imageUrl)
                                .placeholder(R.drawable.ic_splash2)
                                .error(R.drawable.ic_splash2)
                                .fitCenter()
                                .into(activity.posterImage)
                            activity.exoProgress.visibility = View.VISIBLE
                            activity.exoDuration.visibility = View.VISIBLE
                            activity.exoPosition.visibility = View.VISIBLE
                            activity.liveLabel.visibility = View.VISIBLE
                            activity.liveLabel.apply {
                                isFocusable = true
                                isClickable = true
                                isFocusableInTouchMode = true
                                setBackgroundResource(R.drawable.focus_selector)
                                setPadding(16, 8, 16, 8)
                                // The live label becomes a focusable button whose click returns to
                                // the channel's live stream.
                                setOnClickListener { activity.playChannel(channel) }
                            }
                        }
                        // Ended program with catchup
                        hasCatchup -> {
                            if (ChannelLocks.isLocked(channel, activity)) {
                                // url!! cannot fail here, because hasCatchup holds only for a
                                // non-null, non-empty url.
                                PlayActivity.promptPinThen(activity, channel, { activity.playUrl(url!!) })
                            } else {
                                activity.playUrl(url!!)
                            }
                            // Set player mode to CATCHUP
                            activity.channel = channel
                            activity.playerMode = PlayerMode.CATCHUP

                            // Display catchup UI
                            activity.tvTitle.text = program.title ?: ""
                            val imageUrl = channel.img ?: R.drawable.ic_splash2
                            Glide.with(activity)
                                .asDrawable()
                                .load(imageUrl)
                                .placeholder(R.drawable.ic_splash2)
                                .error(R.drawable.ic_splash2)
                                .fitCenter()
                                .into(activity.posterImage)

                            activity.exoProgress.visibility = View.VISIBLE
                            activity.exoDuration.visibility = View.VISIBLE
                            activity.exoPosition.visibility = View.VISIBLE
                            activity.liveLabel.visibility = View.VISIBLE
                            activity.liveLabel.apply {
                                isFocusable = true
                                isClickable = true
                                isFocusableInTouchMode = true
                                setBackgroundResource(R.drawable.focus_selector)
                                setPadding(16, 8, 16, 8)
                                setOnClickListener { activity.playChannel(channel) }
                            }
                        }
                        // Ended program with no catchup
                        else -> {
                            activity.showStatusMessage("Հաղորդումը ավարտվել է")
                        }
                    }


                }
            }
            2 -> {
                // Branch 4 and the refresh at its end read the same option fields.
                val type = arg as SelectType
                when (type) {
                    SelectType.QUALITY -> activity.showQualityOptions()
                    SelectType.AUDIO -> {
                        activity.audioOptions = activity.getAudioOptions()
                        // Audio needs at least two options to offer a choice, while subtitles need
                        // only one.
                        if (activity.audioOptions.isEmpty() || activity.audioOptions.size == 1) {
                            activity.showMessage("Աուդիո չկա")
                        } else {
                            // Audio picks come back to this class as branch 4, which reads the
                            // audioOptions and audioAdapter set here.
                            val listener = PlayerActionHandler(activity, 4)
                            activity.audioAdapter = ArrayObjectAdapter(
                                OptionAdapter(
                                    activity.audioOptions, activity.audioIndex, listener
                                )
                            )
                            activity.audioOptions.forEach { activity.audioAdapter.add(it) }
                            activity.binding.optionsRecycler.adapter =
                                ItemBridgeAdapter(activity.audioAdapter)
                        }
                    }

                    SelectType.SUBTITLE -> {
                        activity.subtitleOptions = activity.getSubtitleOptions()
                        if (activity.subtitleOptions.isEmpty()) {
                            activity.showMessage("Ենթագրեր չկան")
                        } else {
                            // Subtitle picks go to PlayerSettingsHandler with branch 0 instead.
                            val listener = PlayerSettingsHandler(0, activity)
                            activity.subtitleAdapter = ArrayObjectAdapter(
                                SubtitleAdapter(
                                    activity.subtitleOptions, activity.subtitleIndex, activity.subtitlesOn, listener
                                )
                            )
                            activity.subtitleOptions.forEach { activity.subtitleAdapter.add(it) }
                            activity.binding.optionsRecycler.adapter =
                                ItemBridgeAdapter(activity.subtitleAdapter)
                        }
                    }
                }
            }
            3 -> {
                val index = arg as Int
                val trackSelector = activity.trackSelector
                val info = trackSelector.currentMappedTrackInfo
                if (info != null) {
                    // When tracks are not yet mapped (info is null) or there is no video renderer
                    // (-1), nothing is applied, but the list is still refreshed below.
                    val qIndex = PlayActivity.findRendererIndex(info, C.TRACK_TYPE_VIDEO)
                    if (qIndex != -1) {
                        val options = activity.qualityOptions
                        if (index in options.indices) {
                            // Re-choosing the stored index changes nothing, so repeated clicks
                            // don't reset the selection.
                            if (activity.qualityIndex != index) {
                                activity.qualityIndex = index
                                // Existing overrides are cleared first. Index 0 turns forced
                                // highest bitrate off. Any other index, for example 2, applies
                                // qualityOptions[2].selectionOverride, and a null override leaves
                                // the renderer with no override at all.
                                val params = activity.trackSelector.buildUponParameters()
                                    .clearSelectionOverrides(qIndex)
                                if (index == 0) {
                                    params.setForceHighestSupportedBitrate(false)
                                } else {
                                    options[index].selectionOverride?.let { override ->
                                        params.setSelectionOverride(qIndex, info.getTrackGroups(qIndex), override)
                                    }
                                }
                                activity.trackSelector.setParameters(params)
                            }
                        }
                    }
                }
                // Every row is redrawn, even when nothing changed, so the highlight follows
                // qualityIndex.
                activity.qualityAdapter.notifyArrayItemRangeChanged(0, activity.qualityOptions.size)
            }
            else -> {
                val index = arg as Int
                val trackSelector = activity.trackSelector
            val info = trackSelector.currentMappedTrackInfo
                if (info != null) {
                    val aIndex = PlayActivity.findRendererIndex(info, C.TRACK_TYPE_AUDIO)
                    if (aIndex != -1) {
                        // The index is checked against, and resolved through, a freshly built
                        // getAudioOptions list.
                        val list = activity.getAudioOptions()
                        if (index in list.indices && activity.audioIndex != index) {
                            activity.audioIndex = index
                            // Unlike quality, every audio index, including 0, sets an override
                            // after the existing ones are cleared.
                            activity.trackSelector.setParameters(
                                activity.trackSelector.buildUponParameters()
                                    .clearSelectionOverrides(aIndex)
                                    .setSelectionOverride(
                                        aIndex,
                                        info.getTrackGroups(aIndex),
                                        list[index].selectionOverride
                                    )
                            )
                        }
                    }
                }
                // Redraws all audio rows so the highlight follows audioIndex.
                activity.audioAdapter.notifyArrayItemRangeChanged(0, activity.audioOptions.size)
            }
        }
    }

}
