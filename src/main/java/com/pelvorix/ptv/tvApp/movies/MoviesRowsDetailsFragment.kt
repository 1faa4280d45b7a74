/*
 * Rows fragment inside the movie dialog that shows the movie's items as one horizontal row of
 * SerialPresenter cards and starts PlayActivity for a clicked item. The movie comes from the MOVIE
 * argument. If that argument is missing or is not a Movies, or its items are null or empty, the
 * adapter stays empty and no row appears.
 */
package com.pelvorix.ptv.tvApp.movies

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import com.pelvorix.ptv.PlayActivity
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.SerialItem

class MoviesRowsDetailsFragment : RowsSupportFragment() {

    var movie: Movies? = null

    lateinit var rowsAdapter: ArrayObjectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            movie = it.getParcelable<Parcelable>("MOVIE") as? Movies
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The row presenter zooms the focused card by the medium factor.
        rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))
        adapter = rowsAdapter

        setOnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            openMedia(item)
        }
        movie?.let { movie ->
            movie.items?.let { items ->
                if (items.isNotEmpty()) {
                    // Create row for serials
                    val serialRowAdapter = ArrayObjectAdapter(SerialPresenter())
                    movie.items?.forEach { item ->
                            serialRowAdapter.add(item)
                        }
                    rowsAdapter.add(ListRow(serialRowAdapter))
                }
            }
        }
    }

    /**
     * A SerialItem goes under the extra SERIAL and a Movies under MOVIE, so PlayActivity can tell
     * which kind it received; any other type returns without starting anything.
     */
    fun openMedia(media: Any) {
        val intent = Intent(requireContext(), PlayActivity::class.java)
        when (media) {
            is SerialItem -> intent.putExtra("SERIAL", media as Parcelable)
            is Movies -> intent.putExtra("MOVIE", media as Parcelable)
            else -> return
        }
        startActivity(intent)
    }
}
