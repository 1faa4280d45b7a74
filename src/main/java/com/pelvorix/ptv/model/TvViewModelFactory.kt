package com.pelvorix.ptv.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvorix.ptv.mobileApp.mobiletv.TvViewModel

/**
 * Builds the [TvViewModel] that the player uses for its channel EPG.
 */
class TvViewModelFactory(private val repository: Repository) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always builds a TvViewModel, so request only that type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return TvViewModel(repository) as T
    }
}
