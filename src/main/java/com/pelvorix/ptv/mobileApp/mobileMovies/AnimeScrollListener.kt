/*
 * Asks the ViewModel for more anime when the anime row nears its end, guarded by the fragment's
 * animeLoadingMore flag.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AnimeScrollListener(
    private val fragment: MoviesMobileFragment,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {
    
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!fragment.animeLoadingMore) {
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
            val totalItemCount = layoutManager.itemCount
            
            // With 20 items a load starts once position 15 is the last visible; an empty list,
            // where the last visible position is -1, also qualifies.
            if (lastVisibleItem >= totalItemCount - 5) {
                fragment.animeLoadingMore = true
                fragment.viewModel.loadMoreAnime()
            }
        }
    }

}
