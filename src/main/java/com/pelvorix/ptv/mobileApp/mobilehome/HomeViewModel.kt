/*
 * Keeps one StateFlow per home section, each starting as Loading. These cover actions, best
 * channels, channels and new movies. Each flow is fed by an internal mutable twin. Plain lists
 * cache the last successful channel and movie results. The load extension functions in this
 * package write these fields from viewModelScope, which is why the fields are internal rather than
 * private.
 */
package com.pelvorix.ptv.mobileApp.mobilehome

import androidx.lifecycle.ViewModel
import com.pelvorix.ptv.model.Action
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.HomeMovieCategory
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class HomeViewModel(internal val repository: Repository) : ViewModel() {

    internal val _actionsState = MutableStateFlow<UiState<List<Action>>>(UiState.Loading)
    /**
     * Read-only views for collectors; only code in this module can set values, through the
     * underscore-prefixed fields.
     */
    val actions: StateFlow<UiState<List<Action>>> = _actionsState

    internal val _bestChannelsState = MutableStateFlow<UiState<List<Channel>>>(UiState.Loading)
    val bestChannels: StateFlow<UiState<List<Channel>>> = _bestChannelsState

    internal val _channelsState = MutableStateFlow<UiState<List<Channel>>>(UiState.Loading)
    val channels: StateFlow<UiState<List<Channel>>> = _channelsState

    internal val _newMoviesState = MutableStateFlow<UiState<List<HomeMovieCategory>>>(UiState.Loading)
    val newMovies: StateFlow<UiState<List<HomeMovieCategory>>> = _newMoviesState

    /**
     * Empty until the matching load succeeds; a failed load keeps the previous contents.
     */
    internal var bestChannelList: List<Channel> = emptyList()
    internal var channelList: List<Channel> = emptyList()
    internal var newMovieList: List<HomeMovieCategory> = emptyList()

    /**
     * Private and starting as null, so unlike the other flows the load extensions cannot write it.
     */
    private val _selectedItemState = MutableStateFlow<Any?>(null)
    val selectedItem: StateFlow<Any?> = _selectedItemState
}
