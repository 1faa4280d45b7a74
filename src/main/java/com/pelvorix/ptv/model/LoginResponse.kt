package com.pelvorix.ptv.model

import com.google.gson.annotations.SerializedName

/**
 * Filled from the "auth_token" key of the login reply.
 */
data class LoginResponse(
    @SerializedName("auth_token")
    val authToken: String
)
