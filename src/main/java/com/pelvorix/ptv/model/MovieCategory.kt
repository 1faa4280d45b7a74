/*
 * Names and numbers one group of Movies.
 */
package com.pelvorix.ptv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the constructor properties.
 */
@Parcelize

data class MovieCategory(
    val id: Int,
    val title: String,
    val movies: List<Movies>
) :Parcelable
