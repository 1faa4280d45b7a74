/*
 * Loads TV categories from the repository into channels, then hands each category's channels to
 * the EPG list in pages of epgPageSize and fetches the guide of one selected channel at a time
 * into epgState. loadChannels must succeed before loadNextEpgPage returns anything, because it
 * fills categoryChannels and seeds pendingEpg with each category's first page. Guides are kept per
 * channel in epgCache, so each channel is fetched at most once while this view model lives.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.model.RepositoryError
import com.pelvorix.ptv.model.TvCategory
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TvViewModel(internal val repository: Repository) : ViewModel() {
    internal val _channelsState = MutableStateFlow<UiState<List<TvCategory>>>(UiState.Loading)
    val channels: StateFlow<UiState<List<TvCategory>>> = _channelsState

    private var channelList: List<TvCategory> = emptyList()

    val categoryChannels = mutableMapOf<String, List<Channel>>()
    internal val pendingEpg = mutableMapOf<String, MutableList<Channel>>()
    private val epgPageSize = 20

    /** The last loaded categories with the time they were loaded, and the loading flag and
     *  one-off event of the loader in LoadChannels.kt. */
    internal var cachedChannels: Pair<List<TvCategory>, Long>? = null
    internal val _loading = MutableStateFlow(false)
    internal val _events = MutableStateFlow<TvUiEvent?>(null)

    /**
     * Cancels any earlier fetch and records the channel as selected before emitting Loading, so a
     * cached guide replaces Loading at once and only the latest selection can show a fetched
     * result.
     */
    fun getEpgForChannel(channelId: String) {
        epgJob?.cancel()
        selectedChannelId = channelId
        _epgState.value = UiState.Loading

        epgCache[channelId]?.let {
            _epgState.value = UiState.Success(it)
            return
        }

        epgJob = viewModelScope.launch {
            try {
                val epg = repository.getEpg(channelId).getOrThrow()
                epgCache[channelId] = epg
                // This check stops a result that arrives after the user picked another channel
                // from overwriting that channel's guide.
                if (selectedChannelId == channelId) {
                    _epgState.value = UiState.Success(epg)
                }
            } catch (e: Exception) {
                if (selectedChannelId == channelId) {
                    _epgState.value = UiState.Error(e.message ?: "Unknown error")
                }
            }
        }
    }

    /**
     * Adds the next page to the category's pending list and returns only that page. With 45
     * channels and 20 pending, it returns channels 21 to 40, then 41 to 45, then an empty list. A
     * category that loadChannels has not stored also gives an empty list.
     */
    fun loadNextEpgPage(categoryId: String): List<Channel> {
        val channels = categoryChannels[categoryId] ?: return emptyList()
        val currentList = pendingEpg[categoryId] ?: return emptyList()

        val nextItems = channels
            .drop(currentList.size)
            .take(epgPageSize)

        if (nextItems.isNotEmpty()) {
            currentList.addAll(nextItems)
        }
        return nextItems
    }


    fun loadChannels() {
        // A successful fetch with no categories leaves channelList empty, so the next call fetches
        // again.
        if (channelList.isNotEmpty()) {
            _channelsState.value = UiState.Success(channelList)
            return
        }

        _channelsState.value = UiState.Loading

        viewModelScope.launch {
            val result = repository.fetchChannels()

            result.onSuccess { channels ->
                channelList = channels

                channels.forEach { category ->
                    categoryChannels[category.id.toString()] = category.channels
                    pendingEpg[category.id.toString()] = category.channels.take(epgPageSize).toMutableList()
                }

                _channelsState.value = UiState.Success(channels)
            }

            result.onFailure { error ->
                if (error is RepositoryError.PaymentRequired) {
                    _channelsState.value = UiState.Error("PAYMENT_REQUIRED")
                } else {
                    _channelsState.value = UiState.Error("CHANNEL_LIST_EMPTY")
                }
            }
        }
    }

    private val _epgState = MutableStateFlow<UiState<List<Any>>>(UiState.Loading)
    val epgState: StateFlow<UiState<List<Any>>> = _epgState

    private var selectedChannelId: String? = null
    private val epgCache = mutableMapOf<String, List<Any>>()
    private var epgJob: Job? = null
}
