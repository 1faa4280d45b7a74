/*
 * Wraps the user profile returned in the user_profile endpoint's response body.
 */
package com.pelvorix.ptv.model

data class AccountRequest(
    val user_profile: UserProfile
)
