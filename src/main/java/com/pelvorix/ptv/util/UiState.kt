package com.pelvorix.ptv.util

/**
 * State of a screen's data load: Idle before any request, Loading while it runs, then Success
 * with the data or Error with a message.
 */
sealed class UiState<out T> {
    object Idle : UiState<Nothing>()
    object Loading : UiState<Nothing>()
    data class Success<out T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}
