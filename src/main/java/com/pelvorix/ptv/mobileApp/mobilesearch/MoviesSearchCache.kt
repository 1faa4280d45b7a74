package com.pelvorix.ptv.mobileApp.mobilesearch

import com.pelvorix.ptv.model.Movies

// Access-ordered map that keeps only the 10 most recently used search results
class MoviesSearchCache(capacity: Int, loadFactor: Float, accessOrder: Boolean) :
    LinkedHashMap<String, List<Movies>>(capacity, loadFactor, accessOrder) {
    /**
     * Returning true after an insert drops the eldest entry, so the map never holds more than 10.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, List<Movies>>?): Boolean {
        return size > 10
    }
}
