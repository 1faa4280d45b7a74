/*
 * Immutable title, image and URL record that Android can parcel.
 */
package com.pelvorix.ptv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parceling code from the three constructor properties.
 */
@Parcelize
data class BestChannels(
    val title: String,
    val img: String,
    val url: String
) : Parcelable
