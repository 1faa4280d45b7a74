package com.pelvorix.ptv.util

/**
 * Paging position of one category: the next offset, the page size, whether the server has more,
 * and the items loaded so far.
 */
data class PaginationState<T>(
    var offset: Int = 0,
    val limit: Int = 10,
    var hasMore: Boolean = true,
    val items: MutableList<T> = mutableListOf()
)
