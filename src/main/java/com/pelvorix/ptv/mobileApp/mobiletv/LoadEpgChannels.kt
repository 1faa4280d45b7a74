package com.pelvorix.ptv.mobileapp.mobiletv

import com.pelvorix.ptv.model.Music

suspend fun TvViewModel.loadEpgChannels(): List<Music> {
    // Any failure yields an empty list. No UI state or cache is touched.
    return runCatching {
        repository.fetchChannelsNoCache().getOrThrow()
    }.getOrElse {
        emptyList()
    }
}
