/*
 * One titled row of movies, pairing a heading with its Movies list.
 */
package com.pelvorix.ptv.model

data class HomeMovieCategory(
    val title: String,
    val movies: List<Movies>
)
