package com.pelvorix.ptv.tvApp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvorix.ptv.model.Repository

/**
 * Factory for creating [MainViewModel] with the required [Repository] dependency.
 * Created for [MainActivity].
 */
class MainViewModelFactory(private val repository: Repository) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always builds MainViewModel, so this factory only suits MainViewModel
     * requests.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return MainViewModel(repository) as T
    }
}
