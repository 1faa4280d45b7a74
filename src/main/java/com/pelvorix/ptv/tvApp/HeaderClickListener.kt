package com.pelvorix.ptv.tvApp

import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter
import com.pelvorix.ptv.tvApp.movies.MoviesRowsFragment
import com.pelvorix.ptv.tvApp.tv.TvRowsFragment

/**
 * Click listener for [HeadersSupportFragment] row headers in [MainFragment].
 *
 * Each header row ID navigates to a child fragment:
 * | headerId | Fragment |
 * |----------|----------|
 * | 1 (TV) | [TvRowsFragment] |
 * | 2 (Movies) | [MoviesRowsFragment] |
 *
 * @constructor Creates the listener with the owning [MainFragment] reference.
 */
class HeaderClickListener (val fragment: MainFragment) :
    HeadersSupportFragment.OnHeaderClickedListener {

    override fun onHeaderClicked(viewHolder: RowHeaderPresenter.ViewHolder?, row: Row?) {
        // A row that is null or not a ListRow throws at this cast.
        val listRow = row as ListRow
        val item = listRow.headerItem
        // IDs must match those assigned in MainFragment; any other ID is ignored.
        when (item.id){
            1L -> {
                val rowsFragment = TvRowsFragment()
                // This swaps out the headers fragment in its own container without adding a back
                // stack entry, so Back does not return to the headers.
                fragment.parentFragmentManager.beginTransaction()
                    .replace(fragment.id, rowsFragment)
                    .commit()
            }
            2L -> {
                val rowsFragment = MoviesRowsFragment()
                fragment.parentFragmentManager.beginTransaction()
                    .replace(fragment.id, rowsFragment)
                    .commit()
            }
        }
    }
}
