/*
 * Builds a Leanback rows screen with five fixed category rows, each backed by its own item
 * adapter, and fills them from a view model shared with the activity. onViewCreated creates the
 * rows and installs the listeners. It then starts two coroutines: one collects each category's
 * state flow into its row, and the other requests each category's first page with a short pause
 * between requests. Selecting an item near the end of a row sets that row's loading flag and asks
 * for the next page; the flag is cleared when a Success or Error state arrives for that row. The
 * optional parent fragment's shimmer and content layouts are shown or hidden as states change.
 */
package com.pelvorix.ptv.tvApp.movies

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.pelvorix.ptv.R
import com.pelvorix.ptv.mobileApp.mobileMovies.MoviesViewModel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.tvApp.BrowseErrorActivity
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.util.UiState
import com.pelvorix.ptv.utils.ToastHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MoviesRowsFragment : RowsSupportFragment() {

    // The view model takes the repository, so the default factory cannot build it.
    private val viewModel: MoviesViewModel by activityViewModels {
        viewModelFactory { initializer { MoviesViewModel((requireActivity().application as PtvApplication).appContainer.repository) } }
    }
    /**
     * Maps each row key to the adapter of its ListRow. The selection listener searches these
     * values to find which key a selected row belongs to, so keys and adapters must stay
     * one-to-one.
     */
    private val rowAdapters = mutableMapOf<String, ArrayObjectAdapter>()
    private lateinit var rowsAdapter: ArrayObjectAdapter
     /**
      * Per-row guard against duplicate next-page requests. It is true from a load-more call until
      * the next Success or Error arrives on that row's flow.
      */
     val loadingStates = mutableMapOf<String, Boolean>()
    private val itemPresenter = ItemPresenter()
    /**
     * Must be assigned before any item is selected. Selection calls it without checking
     * initialization and would throw UninitializedPropertyAccessException.
     */
    lateinit var itemSelectedListener: (Movies) -> Unit
    /**
     * When null, states still update the rows, but no shimmer or content visibility changes
     * happen.
     */
    var moviesFragment: MoviesFragment? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))
        adapter = rowsAdapter

        val rowsData = listOf(
            "movies" to "Ֆիլմեր",
            "series" to "Սերիալներ",
            "cartoons" to "Մուլտֆիլմեր",
            "cartoonSeries" to "Մուլտսերիալ",
            "anime" to "Անիմե"
        )

        // The index becomes the header id, so "movies" gets 0 and "anime" gets 4, and rows appear
        // in list order.
        rowsData.forEachIndexed { index, (key, title) ->
            val adapter = ArrayObjectAdapter(itemPresenter)
            rowAdapters[key] = adapter
            loadingStates[key] = false
            rowsAdapter.add(ListRow(HeaderItem(index.toLong(), title), adapter))
        }

        onItemViewSelectedListener = ItemViewSelectedListener()
        onItemViewClickedListener = ItemViewClickedListener()

        loadMovies()
        loadRowsSequentially()
    }

    private fun loadMovies() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return,
            // collecting each flow again. The id filtering below keeps re-delivered pages from
            // being appended twice.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                rowAdapters.keys.forEach { key ->
                    val flow = when (key) {
                        "cartoonSeries" -> viewModel.cartoonSeriesStateFlow
                        "cartoons" -> viewModel.cartoonsStateFlow
                        "movies" -> viewModel.movieStateFlow
                        "series" -> viewModel.seriesStateFlow
                        "anime" -> viewModel.animeStateFlow
                        else -> null
                    } ?: return@forEach

                    // Each row gets its own child coroutine, so the five flows are collected
                    // concurrently and no collector blocks the others.
                    launch {
                        flow.collect { state ->
                            when (state) {
                                is UiState.Loading -> {
                                    moviesFragment?.let { fragment ->
                                        fragment.shimmerLayout.startShimmer()
                                        fragment.contentLayout.visibility = View.GONE
                                    }
                                }

                                is UiState.Success -> {
                                    @Suppress("UNCHECKED_CAST")
                                    val newItems = state.data as List<Movies>
                                    val adapter = rowAdapters[key]
                                    if (adapter != null) {
                                        // Builds the set of ids already in the row. For example,
                                        // if the row holds ids 1, 2, 3 and the state carries 2, 3,
                                        // 4, 5, only 4 and 5 are appended at position 3. Every
                                        // element in the adapter must be a Movies, otherwise the
                                        // cast throws.
                                        val existingIds = (0 until adapter.size()).map { (adapter.get(it) as Movies).id }.toSet()
                                        val uniqueItems = newItems.filter { it.id !in existingIds }

                                        if (uniqueItems.isNotEmpty()) {
                                            val startPosition = adapter.size()
                                            adapter.addAll(startPosition, uniqueItems)
                                        }
                                    }
                                    // The guard is cleared even when nothing new was added, so the
                                    // next selection near the end can request again.
                                    loadingStates[key] = false
                                    moviesFragment?.let { fragment ->
                                        fragment.shimmerLayout.stopShimmer()
                                        fragment.shimmerLayout.visibility = View.GONE
                                        fragment.contentLayout.visibility = View.VISIBLE
                                    }

                                }

                                is UiState.Error -> {
                                    // Clearing the flag after a failure lets selecting near the
                                    // row end retry the page request.
                                    loadingStates[key] = false
                                    ToastHelper.showToast(requireContext(), getString(R.string.network_error_message))
                                }

                                else -> Unit
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for each category's first page in row order, pausing DELAY milliseconds between calls.
     * The coroutine is bound to the view lifecycle, so destroying the view cancels any remaining
     * delays and the calls after them.
     */
    private fun loadRowsSequentially() {
        viewLifecycleOwner.lifecycleScope.launch {
            with(viewModel) {
                getMovies()
                delay(DELAY)
                getSeries()
                delay(DELAY)
                getCartoons()
                delay(DELAY)
                getCartoonSeries()
                delay(DELAY)
                getAnime()

            }
        }
    }

    private inner class ItemViewSelectedListener : OnItemViewSelectedListener {

        override fun onItemSelected(
            itemViewHolder: Presenter.ViewHolder?,
            item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?,
            row: Row?
        ) {
            if (item is Movies) {
                itemSelectedListener(item)
                val currentRow = row as? ListRow ?: return
                val adapter = currentRow.adapter as? ArrayObjectAdapter ?: return
                if (adapter.size() == 0) return

                // Request the next page once selection reaches the last few items of the row
                val index = adapter.indexOf(item)
                // With 20 items, selecting index 16 or later triggers the request. The row key is
                // then found by matching this adapter against the stored row adapters.
                if (index >= adapter.size() - 4) {
                    val rowEntry = rowAdapters.entries.find { it.value == adapter } ?: return
                    val rowKey = rowEntry.key

                    if (loadingStates[rowKey] == true) return
                    // Set before the load call, so repeated selections while the request is
                    // pending return early at the check above.
                    loadingStates[rowKey] = true

                    when (rowKey) {
                        "movies" -> viewModel.loadMoreMovie()
                        "series" -> viewModel.loadMoreSeries()
                        "cartoons" -> viewModel.loadMoreCartoons()
                        "cartoonSeries" -> viewModel.loadMoreCartoonSeries()
                        "anime" -> viewModel.loadMoreAnime()
                    }
                }
            }
        }
    }

    private inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            // Movies items open a details dialog. Strings containing the short network error text
            // open the error screen, and other strings are shown as a toast. Any other item type
            // is ignored.
            when (item) {
                is Movies -> {
                    MoviesDialogFragment.newInstance(item)
                        .show(parentFragmentManager, "movie_details")
                }

                is String -> {
                    if (item.contains(getString(R.string.network_error_short))) {
                        val intent = Intent(requireContext(), BrowseErrorActivity::class.java)
                        startActivity(intent)
                    } else {
                        Toast.makeText(requireContext(), item, Toast.LENGTH_SHORT).show()
                    }
                }

            }
        }
    }

    companion object {
        /**
         * Pause in milliseconds between consecutive first-page requests.
         */
        const val DELAY = 200L
    }
}
