package com.pelvorix.ptv.model

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Java-serializable, so every SerialItem in items must serialize too; items defaults empty.
 * Parcelable too, as the screens pass it in Intents and Bundles.
 */
@Parcelize
data class Movies(
    val id: Int,
    val type: String,
    val title: String,
    val img: String,
    val imglr: String,
    val fid:Int,
    val pfid:Int,
    val items: List<SerialItem> = emptyList(),
    val url: String?,
    val year: Int,
    val duration: Int,
    val description: String,
    val agelimit: Int,
) : Parcelable, Serializable
