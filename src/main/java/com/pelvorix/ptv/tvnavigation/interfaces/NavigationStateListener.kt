package com.pelvorix.ptv.tvnavigation.interfaces

/**
 * Told after the navigation menu has opened or closed.
 */
interface NavigationStateListener {
    fun onStateChanged()
}
