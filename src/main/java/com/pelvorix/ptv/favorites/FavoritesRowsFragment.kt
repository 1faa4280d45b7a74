/*
 * Shows favorite channels and movies as up to two Leanback rows, rebuilt from the shared MyList
 * and FavoriteMovies collections whenever their LiveData emits. onViewCreated registers the
 * observers, then loads saved favorites from the repository into those collections and publishes
 * them, so the observers rebuild from that data. Each rebuild writes non-empty sets back to the
 * repository and reports emptiness through emptyListener. EPG updates swap channel cards in place
 * and republish the channel list when a now-playing title changes. Clicks send channels to
 * playback with their whole row as the playlist, movies to details, and strings to an error screen
 * or a toast.
 */
package com.pelvorix.ptv.favorites

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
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
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.tvApp.BrowseErrorActivity
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.movies.DetailsActivity
import com.pelvorix.ptv.tvApp.movies.FavoriteMovies
import com.pelvorix.ptv.tvApp.movies.ItemPresenter
import com.pelvorix.ptv.tvApp.tv.CardPresenter
import com.pelvorix.ptv.tvApp.tv.EpgUpdatesViewModel
import com.pelvorix.ptv.tvApp.tv.MyList
import com.pelvorix.ptv.tvApp.tv.PlaybackActivity
import com.pelvorix.ptv.tvApp.tv.SharedEpgViewModel

class FavoritesRowsFragment : RowsSupportFragment() {

    /**
     * Receives true only when neither the channel row nor the movie row exists; it is invoked
     * after every rebuild and after each EPG change.
     */
    var emptyListener: ((Boolean) -> Unit)? = null

    private val rowsAdapter =
        ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))
    /**
     * The cast runs when the fragment is constructed, so the shared instance must already be an
     * EpgUpdatesViewModel or construction fails.
     */
    private val epgViewModel = SharedEpgViewModel.instance as EpgUpdatesViewModel

    /**
     * Lazy because requireActivity() only works once the fragment is attached, not at field
     * initialization.
     */
    private val repository: Repository by lazy {
        (requireActivity().application as PtvApplication).appContainer.repository
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = rowsAdapter

        MyList.changes.observe(viewLifecycleOwner) { rebuildRows() }

        FavoriteMovies.favoritesLiveData.observe(viewLifecycleOwner) { rebuildRows() }

        setOnItemViewClickedListener(ItemViewClickedListener())

        // Builds rows from whatever is already in memory, before the repository load below
        // replaces it.
        rebuildRows()

        epgViewModel.updates.observe(viewLifecycleOwner) { updates ->
            val list = MyList.myChannels.toSet().toMutableList()

            // url -> (row index, item index) of each channel card currently shown
            val rowPositions = LinkedHashMap<String?, Pair<Int, Int>>()
            // Built once per update so a changed channel can be replaced in its row without a full
            // rebuild; a url seen twice keeps its last position.
            for (rowIndex in 0 until rowsAdapter.size()) {
                val rowItems = (rowsAdapter.get(rowIndex) as? ListRow)?.adapter as? ArrayObjectAdapter ?: continue
                for (itemIndex in 0 until rowItems.size()) {
                    val rowChannel = rowItems.get(itemIndex) as? Channel ?: continue
                    rowPositions[rowChannel.url] = Pair(rowIndex, itemIndex)
                }
            }

            var changed = false

            list.forEachIndexed { index, channel ->
                val newEpg = updates[channel.url]
                // Only a differing title counts as a change, so an update carrying the same title
                // is ignored.
                if (newEpg != null && channel.now_playing?.title != newEpg.title) {
                    val updated = channel.copy(now_playing = newEpg)
                    list[index] = updated
                    // Channels with no visible card are still updated in the list written back
                    // below.
                    rowPositions[channel.url]?.let { (rowIndex, itemIndex) ->
                        ((rowsAdapter.get(rowIndex) as? ListRow)?.adapter as? ArrayObjectAdapter)
                            ?.replace(itemIndex, updated)
                    }
                    changed = true
                }
            }

            if (changed) {
                MyList.myChannels.clear()
                MyList.myChannels.addAll(list)
                // Publishing the new set also fires the MyList observer, which rebuilds all rows
                // from the updated list.
                MyList.changes.value = HashSet(MyList.myChannels)
                emptyListener?.invoke(list.isEmpty())
            }
        }

        // Runs after the observers are registered, so setting the LiveData values below reaches
        // them and refreshes the rows.
        val loadedFavoritesChannel = repository.loadFavoritesChannel()
        MyList.myChannels.clear()
        MyList.myChannels.addAll(loadedFavoritesChannel)
        MyList.changes.value = HashSet(MyList.myChannels)
        val loadedFavoritesMovie = repository.loadFavoritesMovie()
        FavoriteMovies.favorites.clear()
        FavoriteMovies.favorites.addAll(loadedFavoritesMovie)
        FavoriteMovies.favoritesLiveData.value = HashSet(FavoriteMovies.favorites)
    }

    /**
     * Clears every row first, so rows appear only for non-empty collections, in the order channels
     * then movies, both with header id 0.
     */
    fun rebuildRows() {
        rowsAdapter.clear()

        val channels = MyList.myChannels.toSet()
        val movies   = FavoriteMovies.favorites.toSet()

        if (channels.isNotEmpty()) {
            // Saving happens only inside this branch, so an empty channel set is never written to
            // the repository.
            repository.saveFavoritesChannel(channels.toList())
            val cardPresenter = CardPresenter()
            val channelsAdapter = ArrayObjectAdapter(cardPresenter)
            channels.forEach { channelsAdapter.add(it) }
            val channelsRow = ListRow(
                HeaderItem(0, "Channels (${channels.size})"),
                channelsAdapter
            )
            rowsAdapter.add(channelsRow)
        }

        if (movies.isNotEmpty()) {
            // Same as above: an empty movie set is not saved.
            repository.saveFavoritesMovie(movies.toList())
            val itemPresenter = ItemPresenter()
            val moviesAdapter = ArrayObjectAdapter(itemPresenter)
            movies.forEach { moviesAdapter.add(it) }
            val moviesRow = ListRow(
                HeaderItem(0, "Movies (${movies.size})"),
                moviesAdapter
            )
            rowsAdapter.add(moviesRow)
        }
        val isEmpty = channels.isEmpty() && movies.isEmpty()
        emptyListener?.invoke(isEmpty)
    }


    inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder,
            item: Any,
            rowViewHolder: RowPresenter.ViewHolder,
            row: Row
        ) {
            when (item) {
                is Channel -> {
                    // The casts hold for rows made by rebuildRows, where every channel row is a
                    // ListRow backed by an ArrayObjectAdapter.
                    val intent =
                        Intent(requireContext(), PlaybackActivity::class.java).apply {
                            // pass full channel list & current index
                            val rowAdapter = (row as ListRow).adapter as ArrayObjectAdapter
                            putParcelableArrayListExtra(
                                "extra_channels",
                                ArrayList(rowAdapter.unmodifiableList<Channel>())
                            )
                            // indexOf gives the clicked card's position in the same list passed as
                            // extra_channels, so playback can start from that entry.
                            putExtra(
                                "extra_playlist_position",
                                rowAdapter.indexOf(item)
                            )
                        }
                    startActivity(intent)
                }

                is Movies -> {
                    val intent = Intent(requireContext(), DetailsActivity::class.java).apply {
                        putExtra("MOVIE", item as Parcelable)
                    }
                    startActivity(intent)
                }

                is String -> {
                    // Strings containing the error_fragment text open the error screen; any other
                    // string is shown as a short toast.
                    if (item.contains(getString(R.string.error_fragment))) {
                        val intent = Intent(requireContext(), BrowseErrorActivity::class.java)
                        startActivity(intent)
                    } else {
                        Toast.makeText(requireContext(), item, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
