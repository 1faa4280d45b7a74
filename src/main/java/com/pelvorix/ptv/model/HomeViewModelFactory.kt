/*
 * Returns a HomeViewModel built on the given repository, whatever modelClass is asked for, through
 * an unchecked cast.
 */
package com.pelvorix.ptv.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvorix.ptv.mobileApp.mobilehome.HomeViewModel

class HomeViewModelFactory(private val repository: Repository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return HomeViewModel(repository) as T
    }
}
