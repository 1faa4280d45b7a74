package com.pelvorix.ptv.model

/**
 * Reply of the home_movies endpoint: the newest movies by category.
 */
data class NewMoviesRequest(
    val new: List<HomeMovieCategory>
)
