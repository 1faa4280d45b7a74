/*
 * Pairs a display title with a track selection override, which may be null.
 */
package com.pelvorix.ptv

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

data class OptionItem(
    val title: String,
    val selectionOverride: DefaultTrackSelector.SelectionOverride?
)
