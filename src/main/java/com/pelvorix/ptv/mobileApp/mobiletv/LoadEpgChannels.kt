/*
 * Returns the repository's categories, or an empty list when fetching fails.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

import com.pelvorix.ptv.model.TvCategory

suspend fun TvViewModel.loadEpgChannels(): List<TvCategory> {
    return runCatching {
        repository.fetchChannels().getOrThrow()
    }.getOrElse {
        emptyList()
    }
}
