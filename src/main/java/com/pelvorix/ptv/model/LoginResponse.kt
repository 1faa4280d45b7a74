package com.pelvorix.ptv.model

import com.google.gson.annotations.SerializedName

/**
 * Filled from the "auth_token" key of the login reply, with the session and user info that
 * comes beside it.
 */
data class LoginResponse(
    @SerializedName("auth_token")
    val authToken: String,
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("session_token") val sessionToken: String? = null,
    @SerializedName("subscription_expiry") val subscriptionExpiry: String? = null,
    @SerializedName("max_devices") val maxDevices: Int? = null,
    @SerializedName("current_devices") val currentDevices: Int? = null,
    val username: String? = null
)
