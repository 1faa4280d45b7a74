/*
 * Drives two independent state flows from Repository calls run in viewModelScope: account loading,
 * and session validation. loadAccount resets its flow to Loading before launching. validateSession
 * never resets, so a repeat call keeps the last result until the new one arrives.
 */
package com.pelvorix.ptv.tvApp

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.model.AccountRequest
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.util.SessionState
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MainViewModel(private val repository: Repository) : ViewModel() {

    private val _sessionState = MutableStateFlow<SessionState>(SessionState.Loading)
    val sessionStateFlow: StateFlow<SessionState> = _sessionState

    private val _uiState = MutableStateFlow<UiState<AccountRequest>>(UiState.Loading)
    val uiStateFlow: StateFlow<UiState<AccountRequest>> = _uiState

    fun loadAccount() {
        // Set before launching, so observers see Loading at once even after an earlier Success or
        // Error.
        _uiState.value = UiState.Loading
        viewModelScope.launch {
            repository.getAccountInfo()
                .onSuccess { account -> _uiState.value = UiState.Success(account) }
                .onFailure { _uiState.value = UiState.Error("") }
        }
    }

    /**
     * sessionStateFlow stays Loading until the first call to this completes.
     */
    fun validateSession(deviceId: String) {
        viewModelScope.launch {
            try {
                val response = repository.validateSession(deviceId)
                if (response.isSuccessful) {
                    _sessionState.value = SessionState.Valid
                } else {
                    // Only 403 and 409 mark the session Invalid; any other non-success code, such
                    // as 500, becomes a generic Error.
                    if (response.code() == 403 || response.code() == 409) {
                        _sessionState.value = SessionState.Invalid
                    }else {
                        _sessionState.value = SessionState.Error("Server error")
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown by the repository call ends here; a null message falls back
                // to fixed text.
                _sessionState.value = SessionState.Error(e.message ?: "Unknown error")
            }
        }
    }
}
