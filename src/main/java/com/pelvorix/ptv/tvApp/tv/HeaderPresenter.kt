/*
 * Shows the date headers of an EPG list in a Leanback row. onCreateViewHolder inflates the header
 * layout and keeps its title TextView in ViewHolder. onBindViewHolder then writes the Header
 * item's formatted date into that view.
 */
package com.pelvorix.ptv.tvApp.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.pelvorix.ptv.R
import java.time.format.DateTimeFormatter
import java.util.Locale

class HeaderPresenter : Presenter() {
    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.headerTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup) = ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.epg_list_row_header, parent, false),
    )

    /**
     * Both casts are unchecked, so any other holder or item type throws ClassCastException. The
     * date prints as full weekday, unpadded day and full month in Armenian.
     */
    override fun onBindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any?,
    ) = (viewHolder as ViewHolder).titleView.setText((item as EpgListItem.Header).date.format(
        DateTimeFormatter.ofPattern(
            "EEEE, d MMMM",
            Locale("hy")
        )
    )
    )

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {}
}
