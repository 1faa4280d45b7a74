package com.pelvorix.ptv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One category of live channels.
 */
@Parcelize
data class TvCategory(
    val id: Int,
    val title: String,
    val channels: List<Channel>
) : Parcelable
