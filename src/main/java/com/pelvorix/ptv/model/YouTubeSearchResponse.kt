package com.pelvorix.ptv.model

/**
 * Reply of the YouTube Data API search call.
 */
data class YouTubeSearchResponse(
    val items: List<SearchItem>
)

data class VideoId(
    val videoId: String
)

data class Thumbnails(
    val medium: Thumbnail
) {
    data class Thumbnail(val url: String)
}
