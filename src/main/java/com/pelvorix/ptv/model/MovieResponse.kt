package com.pelvorix.ptv.model

// Movies of one type
data class MovieResponse(
    val type: String,
    val items: List<Movies>
)
