package com.pelvorix.ptv.mobileApp.mobilehome

import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.launch

/**
 * On success the list is cached first, then the flow is updated. A failure leaves the list and
 * writes Error with its message.
 */
fun HomeViewModel.loadNewMovies() {
    viewModelScope.launch {
        val result = repository.getNewMovies()
        result.onSuccess {
            newMovieList = it
            _newMoviesState.value = UiState.Success(it)
        }.onFailure {
            _newMoviesState.value = UiState.Error(it.message ?: "")
        }
    }
}
