/*
 * Hosts a three-tab search screen in which a ViewPager2 of pages is linked to a TabLayout and
 * shares one loading indicator, while a SearchView's text goes to whichever page is showing.
 * Typing is debounced through searchJob, and submitting dispatches at once. Both paths end in
 * dispatchQueryToCurrentPage, which calls search only on a page that implements Searchable. Pages
 * reach back here for loadingIndicator and hideLoadingIndicator, so onCreateView must bind those
 * views before any search runs.
 */
package com.pelvorix.ptv.mobileApp.mobilesearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelvorix.ptv.R
import com.pelvorix.ptv.util.Searchable
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchFragment : Fragment() {

    lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayout
    lateinit var loadingIndicator: ProgressBar

    // Debounces the search while the user is typing
    var searchJob: Job? = null

    fun hideLoadingIndicator() {
        loadingIndicator.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)

        loadingIndicator = view.findViewById(R.id.loadingIndicator)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.view_pager)

        // ViewPager Adapter
        viewPager.adapter = SearchPagerAdapter(this)

        // Link TabLayout <-> ViewPager
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = when (position) {
                // Titles by position must match the page order in SearchPagerAdapter, and any
                // other position gets an empty title.
                0 -> getString(R.string.films)
                1 -> getString(R.string.tv_channels)
                2 -> "YouTube"
                else -> ""
            }
        }.attach()

        // Search
        val searchView = view.findViewById<SearchView>(R.id.search_view).apply {
            queryHint = "${getString(R.string.search)}..."
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.let { dispatchQueryToCurrentPage(this@SearchFragment, it) }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                searchJob?.cancel()

                // Clearing the box cancels any pending search and dispatches nothing.
                if (newText.isNullOrEmpty()) return true

                searchJob = lifecycleScope.launch {
                    // Only a text that stays unchanged for 700 ms is sent, so quickly typing "a",
                    // "ab", "abc" dispatches just "abc".
                    delay(700)

                    dispatchQueryToCurrentPage(this@SearchFragment, newText)
                }
                return true
            }
        })

        return view
    }

    private fun dispatchQueryToCurrentPage(fragment: SearchFragment, query: String) {
        // Finds the visible page by the tag FragmentStateAdapter gives each page, "f" plus its
        // item id. With the default item ids that id equals the position, so the second page is
        // "f1".
        val currentFragment =
            fragment.childFragmentManager.findFragmentByTag("f${fragment.viewPager.currentItem}")

        if (currentFragment is Searchable) {
            currentFragment.search(query)
        }
    }
}
