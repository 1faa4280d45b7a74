package com.pelvorix.ptv.model

// Parent object
data class MovieRequest(
    val movies_api: List<MovieCategory> // List of movie categories
)
