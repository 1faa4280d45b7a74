/*
 * Asks the ViewModel for more cartoon series when that row nears its end; the fragment's
 * cartoonsSeriesLoadingMore flag blocks repeat calls until a Success or Error arrives.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CartoonSeriesScrollListener(
    private val fragment: MoviesMobileFragment,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    
    /**
     * Also runs after layout passes with zero dx and dy, so a short row can start a load without
     * any user scroll.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!fragment.cartoonsSeriesLoadingMore) {
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            
            if (lastVisibleItem >= totalItemCount - 5) {
                fragment.cartoonsSeriesLoadingMore = true
                fragment.viewModel.loadMoreCartoonSeries()
            }
        }
    }

}
