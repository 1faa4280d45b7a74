package com.pelvorix.ptv.tvApp.movies

import androidx.lifecycle.MutableLiveData

import com.pelvorix.ptv.model.Movies

/**
 * A process-wide favorites set paired with a LiveData. The LiveData starts as 0 and, after each
 * change, holds a List copy of the set, so observers must handle both types.
 */
object FavoriteMovies {
    val favorites = HashSet<Movies>()
    val favoritesLiveData = MutableLiveData<Any>(0)

    fun toggleFavorite(movie: Movies?) {
        if (movie == null) return
        if (favorites.contains(movie)) {
            if (favorites.remove(movie)) {
                favoritesLiveData.value = favorites.toList()
            }
        } else {
            // Movies with an empty title are never added.
            if (movie.title.isNotEmpty() && favorites.add(movie)) {
                favoritesLiveData.value = favorites.toList()
            }
        }
    }
}
