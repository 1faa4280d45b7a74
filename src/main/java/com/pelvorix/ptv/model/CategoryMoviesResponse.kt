/*
 * One page of category movies: total count, nullable neighbouring page links, and results.
 */
package com.pelvorix.ptv.model

data class CategoryMoviesResponse(
    val count: Int,
    val next: String?,
    val previous: String?,
    val results: List<Movies>
)
