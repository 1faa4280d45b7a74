package com.pelvorix.ptv.mobileApp.mobilehome

import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.launch

/**
 * On success the list is cached before the flow updates. A failure leaves the list and writes
 * Error with its message.
 */
fun HomeViewModel.loadBestChannels() {
    viewModelScope.launch {
        val result = repository.getBestChannels()
        result.onSuccess {
            bestChannelList = it
            _bestChannelsState.value = UiState.Success(it)
        }.onFailure {
            _bestChannelsState.value = UiState.Error(it.message ?: "")
        }
    }
}
