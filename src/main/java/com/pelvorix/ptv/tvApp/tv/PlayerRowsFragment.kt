/*
 * Shows one leanback row of the channels in the fragment arguments, under a fixed header, with
 * each card drawn by BestChannelsPresenter. Clicks go to a DelegatingListener built with 0 and
 * this fragment, and selections go to a listener that does nothing. If the argument list is absent
 * no row is added, and if building the row throws, a long toast appears instead.
 */
package com.pelvorix.ptv.tvApp.tv

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.pelvorix.ptv.DelegatingListener
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewSelectedListener
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.tvApp.home.BestChannelsPresenter

class PlayerRowsFragment : RowsSupportFragment() {
    /**
     * Holds the rows; its presenter zooms the focused card by the large factor.
     */
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_LARGE))
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = rowsAdapter
        onItemViewSelectedListener = OnItemViewSelectedListener { _, _, _, _ -> }
        onItemViewClickedListener = DelegatingListener(0, this)

        arguments?.getParcelableArrayList<Channel>("extra_playlist_position")?.let { channels ->
            try {
                val presenter = BestChannelsPresenter()
                val listRowAdapter = ArrayObjectAdapter(presenter)
                channels.forEach { listRowAdapter.add(it) }
                rowsAdapter.add(ListRow(HeaderItem(0, "Լավագույն ալիքներ"), listRowAdapter))
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Չհաջողվեց բեռնել ալիքները:", Toast.LENGTH_LONG).show()
            }
        }
    }
}
