/*
 * Holds the repository and a state flow, starting at Loading, that loadMusic updates; uiState is
 * the same mutable flow object, not a read-only view.
 */
package com.pelvorix.ptv.mobileApp.music

import androidx.lifecycle.ViewModel
import com.pelvorix.ptv.model.MusicCategory
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.flow.MutableStateFlow

class MusicViewModel(val repository: Repository) : ViewModel() {
    val state = MutableStateFlow<UiState<List<MusicCategory>>>(UiState.Loading)

    val uiState = state
}
