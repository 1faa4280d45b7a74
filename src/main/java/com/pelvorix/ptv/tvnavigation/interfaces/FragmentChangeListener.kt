package com.pelvorix.ptv.tvnavigation.interfaces

/**
 * Told when a section of the navigation menu is chosen; the chosen one is the menu's
 * selectedSection.
 */
interface FragmentChangeListener {
    fun changeFragment()
}
