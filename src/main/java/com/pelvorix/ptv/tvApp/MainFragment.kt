package com.pelvorix.ptv.tvApp

import android.os.Bundle
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter

/**
 * Root navigation fragment for the Android TV app.
 *
 * Displays two header rows on the left side panel:
 * - headerId 1L — opens [com.pelvorix.ptv.tvApp.tv.TvRowsFragment]
 * - headerId 2L — opens [com.pelvorix.ptv.tvApp.movies.MoviesRowsFragment]
 *
 * Clicks on the headers are handled by [HeaderClickListener].
 */
class MainFragment : HeadersSupportFragment() {

    private lateinit var rowsAdapter: ArrayObjectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))

        val rowHeaderList = ArrayList<HeaderItem>()
        // IDs 1 and 2 must match the cases in HeaderClickListener; the titles are display text
        // only.
        rowHeaderList.add(HeaderItem(1, "First Item"))
        rowHeaderList.add(HeaderItem(2, "Second Item"))

        for (row in rowHeaderList) {
            // Each row gets an empty item adapter, because only the header is shown and used for
            // navigation.
            rowsAdapter.add(ListRow(row, ArrayObjectAdapter()))
        }

        adapter = rowsAdapter

        // Passing this lets the listener replace this fragment inside its own container.
        setOnHeaderClickedListener(HeaderClickListener(this))

    }
}
