/*
 * Calls loadMoreMovie on the ViewModel when the movies row is scrolled to within five items of its
 * end.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Слушатель скролла для каждой категории
class MovieScrollListener(
    private val fragment: MoviesMobileFragment,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!fragment.movieLoadingMore) {
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            
            // lastVisibleItem is -1 when nothing is shown, which still passes for an empty list
            // since -1 >= -5.
            if (lastVisibleItem >= totalItemCount - 5) {
                // Set before the call so that further scroll events skip the request until the
                // fragment resets the flag.
                fragment.movieLoadingMore = true
                fragment.viewModel.loadMoreMovie()
            }
        }
    }

}
