/*
 * Builds a LoginViewModel around the given repository whatever modelClass is requested, so the
 * unchecked cast relies on callers asking for LoginViewModel.
 */
package com.pelvorix.ptv.tvApp.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelvorix.ptv.model.Repository

class LoginViewModelFactory(
    val repository: Repository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LoginViewModel(repository) as T
    }
}
