package com.pelvorix.ptv.util

/**
 * Result of validating the session of this device: Invalid means the server took it away
 * (403/409).
 */
sealed class SessionState {
    object Loading : SessionState()
    object Valid : SessionState()
    object Invalid : SessionState()
    data class Error(val message: String) : SessionState()
}
