/*
 * Requests the next cartoons page from the ViewModel once the cartoons row is scrolled near its
 * end.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CartoonsScrollListener(
    private val fragment: MoviesMobileFragment,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Skipped while cartoonsLoadingMore is set; the fragment clears it on Success or Error.
        if (!fragment.cartoonsLoadingMore) {
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            
            // True when the last visible position is among the final five, e.g. 45 or later of 50
            // items.
            if (lastVisibleItem >= totalItemCount - 5) {
                fragment.cartoonsLoadingMore = true
                fragment.viewModel.loadMoreCartoons()
            }
        }
    }
}
