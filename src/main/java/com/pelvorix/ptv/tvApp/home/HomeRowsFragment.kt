/*
 * Builds the home screen's Leanback rows and handles clicks on their cards. When the view is
 * created, a single coroutine asks the repository for best channels, then all channels, then new
 * movies, in that order. Each successful result appends rows, and each failure shows a toast. The
 * host HomeFragment's shimmer is shown until all three steps finish. ItemViewClickedListener opens
 * a details dialog for movies, starts PlayActivity with the clicked channel's whole row for
 * channels, and toasts plain strings. The host must set homeFragment before loading starts for the
 * shimmer calls to run; while it is null they are skipped.
 */
package com.pelvorix.ptv.tvApp.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.lifecycle.lifecycleScope
import com.pelvorix.ptv.PlayActivity
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.movies.ItemPresenter
import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
import com.pelvorix.ptv.tvApp.tv.CardPresenter
import com.pelvorix.ptv.utils.ToastHelper
import kotlinx.coroutines.launch

class HomeRowsFragment  : RowsSupportFragment() {
    /**
     * Assigned in onViewCreated. Being lateinit, reading it before then throws.
     */
    lateinit var repository: Repository
    lateinit var rowsAdapter: ArrayObjectAdapter
    var homeFragment : HomeFragment? = null
    /**
     * bestChannels and channels are set only after their row has been added, so they stay null if
     * a fetch fails.
     */
    var bestChannels : List<Channel>? = null
    var channels : List<Channel>? = null

    fun showToast(string: String){
        ToastHelper.showToast(requireContext(), string)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        repository = (requireActivity().application as PtvApplication).appContainer.repository
        // The presenter enlarges the focused card by the medium zoom factor.
        rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))
        adapter = rowsAdapter

        // The view lifecycle scope cancels this load when the view is destroyed. Rows are appended
        // in call order, so best channels always come first.
        viewLifecycleOwner.lifecycleScope.launch {
            homeFragment?.showShimmer()
            // --- Best channels ---
            val bestChannelsResult = repository.getBestChannels()
            // isSuccess and isFailure exclude each other, so exactly one of the two checks below
            // runs for each result.
            if (bestChannelsResult.isSuccess){
                val channels = bestChannelsResult.getOrThrow()
                // The catch covers only building the row, so a failure here shows a different
                // message than a failed fetch.
                try {
                    val cardPresenter = CardPresenter()
                    val channelsAdapter = ArrayObjectAdapter(cardPresenter)
                    channels.forEach { channelsAdapter.add(it) }
                    val header = HeaderItem(1L, "\u053c\u0561\u057e\u0561\u0563\u0578\u0582\u0575\u0576 \u0561\u056c\u056b\u0584\u0576\u0565\u0580")
                    val row = ListRow(header, channelsAdapter)
                    rowsAdapter.add(row)
                    bestChannels = channels
                } catch (e: Exception){
                    showToast(getString(R.string.error_fetching_data))
                }
            }
            if (bestChannelsResult.isFailure) {
                showToast(getString(R.string.something_went_wrong))
            }

            // --- Channels ---
            val channelsResult = repository.getChannels()
            if (channelsResult.isSuccess) {
                val channels = channelsResult.getOrThrow()
                try {
                    val cardPresenter = CardPresenter()
                    val channelsAdapter = ArrayObjectAdapter(cardPresenter)
                    channels.forEach { channelsAdapter.add(it) }
                    val header = HeaderItem(2L, "\u0531\u056c\u056b\u0584\u0576\u0565\u0580")
                    val row = ListRow(header, channelsAdapter)
                    rowsAdapter.add(row)
                    // The qualified this is needed because the local channels shadows the field.
                    this@HomeRowsFragment.channels = channels
                } catch (e: Exception) {
                    showToast(getString(R.string.error_fetching_data))
                }
            }
            if (channelsResult.isFailure) {
                showToast(getString(R.string.something_went_wrong))
            }

            // --- New movies, one row per category ---
            val moviesOfWeekResult = repository.getNewMovies()
            if (moviesOfWeekResult.isSuccess) {
                val moviesOfWeek = moviesOfWeekResult.getOrThrow()
                val itemPresenter = ItemPresenter()
                // Adds one row per category in list order, all with header id 3L and the category
                // title. An empty list adds no rows and shows no toast.
                moviesOfWeek.forEach { movieMonth ->
                    val adapter = ArrayObjectAdapter(itemPresenter)
                    movieMonth.movies.forEach { adapter.add(it) }
                    val header = HeaderItem(3L, movieMonth.title)
                    val row = ListRow(header, adapter)
                    rowsAdapter.add(row)
                }
            }
            if (moviesOfWeekResult.isFailure) {
                showToast(getString(R.string.something_went_wrong))
            }
            // Runs after all three steps, even when every fetch failed, so the content view can
            // appear with no rows.
            homeFragment?.showContent()
        }

        onItemViewClickedListener = ItemViewClickedListener()
    }

    companion object {}

    inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            when (item) {
                is Movies -> {
                    val dialog = MoviesDialogFragment.newInstance(item)
                    // The tag identifies the dialog within the parent fragment manager.
                    dialog.show(parentFragmentManager, "movie_details")
                }

                is Channel -> {
                    val intent = Intent(requireContext(), PlayActivity::class.java)
                    // The casts rely on channel cards living in a ListRow whose ArrayObjectAdapter
                    // holds only Channel items, as the rows built above do. For example, clicking
                    // the third card of a ten-channel row sends all ten channels plus the clicked
                    // one.
                    val listRow = row as ListRow
                    val rowAdapter = listRow.adapter as ArrayObjectAdapter
                    val channels = ArrayList<Channel>()
                    for (i in 0 until rowAdapter.size()) {
                        channels.add(rowAdapter.get(i) as Channel)
                    }

                    // Channel has to be Parcelable for this call to compile. The full row and the
                    // clicked channel travel under separate keys.
                    intent.putParcelableArrayListExtra("all_channels", channels)
                    intent.putExtra("selected_channel", item)
                    startActivity(intent)
                }

                is String -> {
                    ToastHelper.showToast(requireContext(), item)
                }
            }
        }
    }
}
