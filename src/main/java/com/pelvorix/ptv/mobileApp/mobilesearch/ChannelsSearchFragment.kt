/*
 * Shows the channels that match a search query in a grid and opens the player when one is tapped.
 * A search shows the parent SearchFragment's loading indicator and cancels the previous request.
 * It then starts a lifecycle-bound coroutine that queries the API, filters the returned categories
 * and refills the adapter's list in place. The indicator is hidden in a finally block however the
 * request ends, and onCreateView must run before search because it sets up the adapter.
 */
package com.pelvorix.ptv.mobileApp.mobilesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.mobileApp.mobiletv.ChannelsAdapter
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.util.Searchable
import com.pelvorix.ptv.utils.ToastHelper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChannelsSearchFragment : Fragment(), Searchable {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ChannelsAdapter
    // The search in flight; a newer search cancels it, so an older answer never shows.
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_channels, container, false)
        recyclerView = view.findViewById(R.id.search_channels_recycler)

        val screenWidthDp = resources.configuration.screenWidthDp
        // Columns grow with the screen width in dp: 700 dp meets the 600 branch and gives 3
        // columns, while 1300 dp gives 6.
        val spanCount = when {
            screenWidthDp >= 1200 -> 6
            screenWidthDp >= 800 -> 5
            screenWidthDp >= 600 -> 3
            else -> 2
        }

        recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        // A tap passes the tapped channel and the whole current list, so the player can step
        // through the search results.
        adapter = ChannelsAdapter(requireContext(), ArrayList()) { channel ->
            findNavController().navigate(
                R.id.action_search_to_player,
                bundleOf("all_channels" to ArrayList(adapter.channels), "selected_channel" to channel),
                null
            )
        }
        recyclerView.adapter = adapter
        return view
    }

    override fun search(query: String) {
        // This is null when the fragment is not hosted inside a SearchFragment, and the safe calls
        // then skip the indicator.
        val searchFragment = parentFragment as? SearchFragment
        searchFragment?.loadingIndicator?.visibility = View.VISIBLE

        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            try {
                val response = RetrofitClient.getApiService().searchChannels(query)
                if (response.isSuccessful && response.body() != null) {
                    // The server's answer is filtered again by title, case-insensitively, and all
                    // categories are merged into one list: with categories holding "News 24" and
                    // "Sports", the query "news" leaves only "News 24".
                    val channels = response.body()?.entries_dict?.flatMap { category ->
                        category.channels.filter { channel ->
                            channel.title.contains(query, ignoreCase = true)
                        }
                    } ?: emptyList()
                    // The list is changed in place, so the tap handler's copy of adapter.channels
                    // holds whatever results are shown when the tap happens.
                    adapter.channels.clear()
                    adapter.channels.addAll(channels)
                    adapter.notifyDataSetChanged()
                    if (channels.isEmpty()) {
                        ToastHelper.showToast(requireContext(), "Ալիքներ չեն գտնվել")
                    }
                } else {
                    ToastHelper.showToast(requireContext(), "Որոնումը ձախողվեց")
                }
            } catch (e: Exception) {
                // A search cancelled by a newer one ends with CancellationException, which is kept
                // from showing an error toast.
                if (e !is CancellationException) ToastHelper.showToast(requireContext(), "Սխալ")
            } finally {
                searchFragment?.hideLoadingIndicator()
            }
        }
    }
}
