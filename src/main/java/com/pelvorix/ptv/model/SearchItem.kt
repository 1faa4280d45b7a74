/*
 * Pairs a search result's VideoId with its Snippet of display details.
 */
package com.pelvorix.ptv.model

data class SearchItem(
    val id: VideoId,
    val snippet: Snippet
)
