package com.pelvorix.ptv.util

/**
 * A page that can run a search: the search screen sends each (debounced or submitted) query to the
 * page currently shown.
 */
interface Searchable {
    fun search(query: String)
}
