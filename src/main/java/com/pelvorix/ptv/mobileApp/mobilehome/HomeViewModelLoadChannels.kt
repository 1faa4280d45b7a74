package com.pelvorix.ptv.mobileApp.mobilehome

import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.launch

/**
 * On success the list is cached first, then the flow is updated. A failure leaves the list and
 * writes Error with its message.
 */
fun HomeViewModel.loadChannels() {
    viewModelScope.launch {
        val result = repository.getChannels()
        result.onSuccess {
            channelList = it
            _channelsState.value = UiState.Success(it)
        }.onFailure {
            _channelsState.value = UiState.Error(it.message ?: "")
        }
    }
}
