/*
 * Keeps the repository and the login UiState LiveData that LoginActivity sets and observes across
 * configuration changes.
 */
package com.pelvorix.ptv.tvApp.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvorix.ptv.model.LoginResponse
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.util.UiState

class LoginViewModel(
    val repository: Repository
) : ViewModel() {
    val uiState = MutableLiveData<UiState<LoginResponse>>()
}
