package com.pelvorix.ptv.mobileApp.mobilehome

import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.launch

/**
 * Success writes the actions; a failure writes Error with its message, so the screen stops
 * waiting.
 */
fun HomeViewModel.loadActions() {
    viewModelScope.launch {
        val result = repository.getHome()
        result.onSuccess {
            _actionsState.value = UiState.Success(it)
        }.onFailure {
            _actionsState.value = UiState.Error(it.message ?: "")
        }
    }
}
