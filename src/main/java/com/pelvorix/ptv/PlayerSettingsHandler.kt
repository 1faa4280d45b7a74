package com.pelvorix.ptv

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.media3.common.C

/**
 * Handles a pick in the player's subtitle list (kind 0). Subtitle options are held in
 * PlayActivity.subtitleOptions and their adapter in subtitleAdapter (see PlayerActionHandler branch 2).
 */
class PlayerSettingsHandler(
    val kind: Int,
    val activity: PlayActivity
) {

    /**
     * Picking the subtitle that is on turns subtitles off; any other index switches that text
     * track on. The list is rebuilt, because SubtitleAdapter keeps the state it was made with.
     */
    fun nativeSubtitleSelected(index: Int) {
        val info = activity.trackSelector.currentMappedTrackInfo ?: return
        val textIndex = PlayActivity.findRendererIndex(info, C.TRACK_TYPE_TEXT)
        if (textIndex == -1 || index !in activity.subtitleOptions.indices) return
        val params = activity.trackSelector.buildUponParameters().clearSelectionOverrides(textIndex)
        if (activity.subtitlesOn && activity.subtitleIndex == index) {
            activity.subtitlesOn = false
            params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
        } else {
            activity.subtitlesOn = true
            activity.subtitleIndex = index
            params.setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setSelectionOverride(
                    textIndex,
                    info.getTrackGroups(textIndex),
                    activity.subtitleOptions[index].selectionOverride
                )
        }
        activity.trackSelector.setParameters(params)

        activity.subtitleAdapter = ArrayObjectAdapter(
            SubtitleAdapter(activity.subtitleOptions, activity.subtitleIndex, activity.subtitlesOn, this)
        )
        activity.subtitleOptions.forEach { activity.subtitleAdapter.add(it) }
        activity.binding.optionsRecycler.adapter =
            ItemBridgeAdapter(activity.subtitleAdapter)
    }
}
