package com.pelvorix.ptv.tvApp.tv

import com.pelvorix.ptv.model.Channel

/**
 * Process-wide map that lives as long as the app process. Each key maps to a list of channel
 * lists.
 */
object PlaylistCache {
    val cache = mutableMapOf<String, List<List<Channel>>>()
}
