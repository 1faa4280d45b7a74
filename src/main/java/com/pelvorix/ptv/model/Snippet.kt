/*
 * Groups a video's title, description, duration text and Thumbnails together.
 */
package com.pelvorix.ptv.model

data class Snippet(
    val title: String,
    val description: String,
    val duration: String,
    val thumbnails: Thumbnails
)
