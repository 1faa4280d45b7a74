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
        val result = this@loadBestChannels.repository.getBestChannels()
        result.onSuccess {
            this@loadBestChannels.bestChannelList = it
            this@loadBestChannels._bestChannelsState.value = UiState.Success(it)
        }.onFailure {
            this@loadBestChannels._bestChannelsState.value = UiState.Error(it.message ?: "")
        }
    }
}
