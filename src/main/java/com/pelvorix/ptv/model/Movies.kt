package com.pelvorix.ptv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A movie or a series as the backend sends it; a series lists its episodes in items.
 */
@Parcelize
data class Movies(
    val id: Int,
    val type: String,
    val title: String,
    val img: String,
    val imglr: String,
    val fid: Int,
    val pfid: Int,
    val items: List<SerialItem> = emptyList(),
    val url: String,
    val year: Int,
    val duration: Int,
    val description: String,
    val agelimit: Int,
) : Parcelable
