/*
 * Lists movie search results in a grid and answers repeated queries from an in-memory cache before
 * going to the network. On a cache hit, the adapter is filled and the parent's loading indicator
 * is hidden at once. On a miss, a coroutine asks the API, caches a successful answer under the
 * exact query string and fills the adapter.
 */
package com.pelvorix.ptv.mobileApp.mobilesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.mobileApp.mobileMovies.MoviesAdapter
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.util.Searchable
import com.pelvorix.ptv.utils.ToastHelper
import kotlinx.coroutines.launch

class MoviesSearchFragment : Fragment(), Searchable {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MoviesAdapter
    /**
     * The cache is access-ordered, so each read moves an entry to most recent, and an 11th
     * distinct query pushes out the one used least recently.
     */
    private val searchCache = MoviesSearchCache(10, 0.75f, true)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_movies, container, false)
        recyclerView = view.findViewById(R.id.search_movies_recycler)

        val screenWidthDp = resources.configuration.screenWidthDp
        // 650 dp meets the 600 branch and gives 4 columns.
        val spanCount = when {
            screenWidthDp >= 1200 -> 6
            screenWidthDp >= 800 -> 5
            screenWidthDp >= 600 -> 4
            else -> 3
        }

        recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        adapter = MoviesAdapter(requireContext(), ArrayList())
        recyclerView.adapter = adapter
        return view
    }

    override fun search(query: String) {
        val searchFragment = parentFragment as? SearchFragment
        searchFragment?.loadingIndicator?.visibility = View.VISIBLE

        searchCache[query]?.let { results ->
            adapter.replaceItems(results)
            searchFragment?.hideLoadingIndicator()
            // This returns from search itself, so no request is launched for a cached query.
            return
        }

        lifecycleScope.launch {
            try {
                val response = RetrofitClient.getApiService().searchMovie(query)
                if (response.isSuccessful && response.body() != null) {
                    val movies = response.body()?.items ?: emptyList()
                    // An empty result is cached too, while failed responses and exceptions are
                    // not, so only those queries reach the server again.
                    searchCache[query] = movies
                    adapter.replaceItems(movies)
                } else {
                    ToastHelper.showToast(requireContext(), "Որոնումը ձախողվեց")
                }
            } catch (e: Exception) {
                ToastHelper.showToast(requireContext(), "Սխալ")
            } finally {
                searchFragment?.hideLoadingIndicator()
            }
        }
    }
}
