/*
 * A MultiAction for the playback controls row, built from an id only.
 */
package com.pelvorix.ptv.tvApp.tv

import android.annotation.SuppressLint
import androidx.leanback.widget.PlaybackControlsRow

@SuppressLint("UseCompatLoadingForDrawables")
class MyListAction(id: Int) : PlaybackControlsRow.MultiAction(id)
