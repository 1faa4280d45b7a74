/*
 * Pairs a URL and title with nullable detail fields.
 */
package com.pelvorix.ptv.model

data class MediaData(
    val url: String,
    val title: String,
    val img: String?,
    val duration: Int?,
    val description: String?,
    val now_playing:Epg?=null
)
