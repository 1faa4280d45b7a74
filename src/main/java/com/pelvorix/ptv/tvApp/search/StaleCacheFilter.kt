/*
 * Tests whether a SearchRowsFragment cache entry is at least ten minutes older than now.
 */
package com.pelvorix.ptv.tvApp.search

import java.util.concurrent.TimeUnit

internal class StaleCacheFilter(
    rowsFragment: SearchRowsFragment,
    private val now: Long,
) : Function1<MutableMap.MutableEntry<String, SearchRowsFragment.CacheEntry>, Boolean> {
    override fun invoke(entry: MutableMap.MutableEntry<String, SearchRowsFragment.CacheEntry>): Boolean {
        // toMinutes truncates, so 599999 ms gives 9 and the entry is kept, while 600000 ms gives
        // 10 and the entry is stale.
        return TimeUnit.MILLISECONDS.toMinutes(now - entry.value.timestamp) >= 10L
    }
}
