package com.pelvorix.ptv.tvnavigation.interfaces

/**
 * Declares no members, so implementing it requires no methods.
 */
interface NavigationStateListener {
}
