package com.pelvorix.ptv.tvApp.tv

import com.pelvorix.ptv.model.Channel

/**
 * Process-wide map that lives as long as the app process. Each key maps to a channel list.
 */
object PlaylistCache {
    val cache = mutableMapOf<String, List<Channel>>()
}
