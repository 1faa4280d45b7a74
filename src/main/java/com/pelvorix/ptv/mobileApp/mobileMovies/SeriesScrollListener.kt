/*
 * Requests the next series page through the fragment's shared ViewModel when the series row is
 * scrolled near its end, with the seriesLoadingMore flag stopping repeat calls while one is
 * pending.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SeriesScrollListener(
    private val fragment: MoviesMobileFragment,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!fragment.seriesLoadingMore) {
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            
            // The threshold is itemCount minus five: with 10 items, a last visible position from 5
            // to 9 triggers a load.
            if (lastVisibleItem >= totalItemCount - 5) {
                // Stays true until the fragment receives the next series Success or Error.
                fragment.seriesLoadingMore = true
                fragment.viewModel.loadMoreSeries()
            }
        }
    }

}
