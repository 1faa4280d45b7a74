/*
 * A singleton that keeps a private set of integer ids, empty at start.
 */
package com.pelvorix.ptv.tvApp.tv

object LikedChannels {
    private val likedIds = HashSet<Int>()
}
