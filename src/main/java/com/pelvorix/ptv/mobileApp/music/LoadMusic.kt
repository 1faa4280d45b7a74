/*
 * Loads music categories into the view model's state. It sets Loading first, then publishes
 * Success with every null song list replaced by an empty list, or Error if the repository call
 * fails.
 */
package com.pelvorix.ptv.mobileApp.music

import com.pelvorix.ptv.util.UiState

internal suspend fun loadMusic(viewModel: MusicViewModel) {
    viewModel.state.value = UiState.Loading

    viewModel.repository.getMusic().onSuccess { data ->
        val fetched = data.music ?: emptyList()
        val categories = fetched.map { cat ->
            cat.copy(music = cat.music ?: emptyList())
        }
        viewModel.state.value = UiState.Success(categories)

    }.onFailure {
        viewModel.state.value = UiState.Error("Սխալ առաջացավ երգերը բեռնելիս։")
    }
}
