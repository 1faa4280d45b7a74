/*
 * Login credentials with an optional device id and name, both null by default.
 */
package com.pelvorix.ptv.model

data class LoginRequest(
    val username: String,
    val password: String,
    val device_id: String? = null,
    val device_name: String? = null
)
