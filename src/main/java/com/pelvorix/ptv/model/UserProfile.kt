package com.pelvorix.ptv.model

/**
 * The signed-in user's profile; the snake_case names are the JSON keys.
 */
data class UserProfile(
    val user: User,
    val first_name: String,
    val telephone: String,
    val address: String,
    val tariff: String,
    val has_active_payments: Boolean,
    val visibility_chat: String?,
    val support: String,
    val personal_website: String?
) {
    data class User(val username: String)
}
