package com.pelvorix.ptv.mobileApp.mobilehome

import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.launch

/**
 * Only success writes state. A failure leaves actions at their last value, which is Loading at
 * first.
 */
fun HomeViewModel.loadActions() {
    viewModelScope.launch {
        val result = this@loadActions.repository.getHome()
        result.onSuccess {
            this@loadActions._actionsState.value = UiState.Success(it)
        }
    }
}
