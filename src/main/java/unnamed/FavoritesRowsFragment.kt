/*
 * Leanback rows screen showing at most two rows: favourite channels taken from MyList.myChannels
 * and favourite movies taken from FavoriteMovies.favorites. onViewCreated reloads both shared
 * lists from the repository and republishes them on their LiveData. Those LiveData are observed
 * with LiveDataObserver, so later changes make refreshRows clear and rebuild everything. Two
 * FavoriteChannelSync observers on the shared EPG view model instead adjust channel cards in
 * place. Clicks go to ItemViewClickedListener, which plays a channel, opens a movie dialog or
 * handles a string item. emptyListener tells the host when both lists are empty.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import com.pelvorix.ptv.PlayActivity
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.tvApp.BrowseErrorActivity
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.movies.FavoriteMovies
import com.pelvorix.ptv.tvApp.movies.ItemPresenter
import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
import com.pelvorix.ptv.tvApp.tv.CardPresenter
import com.pelvorix.ptv.tvApp.tv.MyList
import com.pelvorix.ptv.utils.ToastHelper

class FavoritesRowsFragment : RowsSupportFragment() {

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var repository: Repository
    /**
     * Created once and kept for the fragment's life: refreshRows clears and refills it, and
     * FavoriteChannelSync walks its rows directly.
     */
    val rowsAdapter = ArrayObjectAdapter(ListRowPresenter(2))
    /**
     * Stays null until setOnEmptyListener is called, in which case refreshRows skips the
     * notification.
     */
    var emptyListener: ((Boolean) -> Unit)? = null

    /** Calls [listener] on each refresh with whether both favourite lists are empty. */
    fun setOnEmptyListener(listener: (Boolean) -> Unit) {
        emptyListener = listener
    }


    /**
     * Rebuilds from snapshots of the shared lists, so each header count matches the items added to
     * the row. Channels always come first and movies second, and an empty list adds no row. For
     * example, 3 channels and no movies give a single row titled "<favorites> (3)" and report
     * false to emptyListener.
     */
    fun refreshRows() {
        rowsAdapter.clear()

        val favoriteChannels = MyList.myChannels.toList()
        val favoriteMovies = FavoriteMovies.favorites.toList()

        if (favoriteChannels.isNotEmpty()) {
            val cardPresenter = CardPresenter()
            val channelAdapter = ArrayObjectAdapter(cardPresenter)
            favoriteChannels.forEach { channelAdapter.add(it) }
            rowsAdapter.add(
                ListRow(HeaderItem("${getString(R.string.favorites)} (${favoriteChannels.size})"), channelAdapter)
            )
        }

        if (favoriteMovies.isNotEmpty()) {
            val cardPresenter = ItemPresenter()
            val movieAdapter = ArrayObjectAdapter(cardPresenter)
            favoriteMovies.forEach { movieAdapter.add(it) }
            rowsAdapter.add(
                ListRow(HeaderItem("${getString(R.string.movies)} (${favoriteMovies.size})"), movieAdapter)
            )
        }

        // Notifica che la lista è (ri)vuota quando entrambe le liste sono vuote
        val isEmpty = favoriteChannels.isEmpty() && favoriteMovies.isEmpty()
        // Fires on every rebuild, even when emptiness has not changed.
        emptyListener?.invoke(isEmpty)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the application object is not a PtvApplication.
        var app = requireActivity().application as PtvApplication
        repository = app.appContainer.repository

        // Set before anything is published below, so every refresh lands in the adapter the screen
        // displays.
        adapter = rowsAdapter
        // Kinds 0 and 1 both just call refreshRows. Tying the observers to viewLifecycleOwner
        // removes them when the view is destroyed.
        MyList.changes.observe(viewLifecycleOwner, LiveDataObserver(0, this))
        FavoriteMovies.favoritesLiveData.observe(viewLifecycleOwner, LiveDataObserver(1, this))

        onItemViewClickedListener = ItemViewClickedListener()



        val epgLiveData = app.sharedEpgViewModel.statusData
        // Mode 0 reads statusData values as a Map keyed by channel url. Mode 1 reads epgData
        // values as a list of channels and copies their locked flags onto the favourite cards.
        epgLiveData.observe(viewLifecycleOwner, FavoriteChannelSync(this, 0)::invoke)

        var epgData = app.sharedEpgViewModel.epgData
        epgData.observe(viewLifecycleOwner, FavoriteChannelSync(this, 1)::invoke)

        // Inizializza Favorite Channels
        var favoritesChannel = repository.loadFavoritesChannel()
        // Clearing before addAll replaces the shared contents instead of appending duplicates on
        // each view creation.
        MyList.myChannels.clear()
        MyList.myChannels.addAll(favoritesChannel)
        // This runs after the observers above are attached, so the reloaded lists reach
        // refreshRows through them.
        MyList.changes.value = MyList.myChannels.toList()

        // Inizializza Favorite Movies
        var favoritesMovie = repository.loadFavoritesMovie()
        FavoriteMovies.favorites.clear()
        FavoriteMovies.favorites.addAll(favoritesMovie)
        FavoriteMovies.favoritesLiveData.value = FavoriteMovies.favorites.toList()

        // Builds the rows at once. A later delivery from the observers clears and rebuilds the
        // same rows again.
        refreshRows()
    }

    companion object {}

    /**
     * Inner, so it can reach the fragment's context, strings and fragment manager.
     */
    inner class ItemViewClickedListener : OnItemViewClickedListener {
        override fun onItemClicked(itemViewHolder: Presenter.ViewHolder, item: Any, rowViewHolder: RowPresenter.ViewHolder, row: Row) {
            when (item) {
                is Channel -> {
                    // A locked channel only shows the access-denied toast and never starts
                    // playback.
                    if(item.locked){
                       ToastHelper.showToast(requireContext(),getString(R.string.access_denied))
                    }else{
                        val intent = Intent(requireContext(), PlayActivity::class.java)
                        // Every item in the clicked row is cast to Channel, so a row mixing in
                        // other types would throw ClassCastException. Rows built by refreshRows
                        // keep channels and movies apart.
                        val listRow = row as ListRow
                        val adapter = listRow.adapter as ArrayObjectAdapter
                        val all = adapter.unmodifiableList<Any>()
                        val channelsSafe = ArrayList<Channel>()
                        for (i in 0 until all.size) {
                            channelsSafe.add(all[i] as Channel)
                        }
                        // PlayActivity receives the whole row as a Parcelable list, with the
                        // clicked channel alongside it.
                        intent.putParcelableArrayListExtra("all_channels", channelsSafe)
                        intent.putExtra("selected_channel", item)
                        startActivity(intent)
                    }

                }
                is Movies -> {
                    // Shown under the tag "movie_details" on the parent fragment manager.
                    MoviesDialogFragment.newInstance(item).show(
                        parentFragmentManager, "movie_details")
                }
                is String -> {
                    // A string containing the error-sample label opens BrowseErrorActivity; any
                    // other string is shown as a short toast.
                    if (item.contains(getString(R.string.lbl_error_sample))) {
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
