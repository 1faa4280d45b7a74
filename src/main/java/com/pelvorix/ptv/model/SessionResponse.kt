/*
 * Holds a session reply whose only field is a detail string.
 */
package com.pelvorix.ptv.model

data class SessionResponse(
    val detail: String
)
