package com.pelvorix.ptv.model

import java.io.Serializable

/**
 * Java-serializable, so every SerialItem in items must serialize too; items defaults empty.
 */
data class Movie(
    val type: String,
    val title: String,
    val img: String,
    val imglr: String,
    val fid:Int,
    val pfid:Int,
    val items: List<SerialItem> = emptyList(),
    val url: String,
    val year: Int,
    val duration: Int,
    val description: String,
    val agelimit: Int,
) : Serializable
