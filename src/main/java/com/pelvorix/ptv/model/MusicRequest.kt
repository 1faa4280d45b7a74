package com.pelvorix.ptv.model

/**
 * Reply of the music endpoint: songs grouped by category.
 */
data class MusicRequest(
    val music: List<MusicCategory>
)

data class MusicCategory(
    val title: String,
    val music: List<Music>
)

data class Music(
    val id: String,
    val title: String,
    val artist: String,
    val duration: String,
    val url: String
)
