/*
 * Presents option rows for a Leanback list and marks the row at selectedIndex with a visible icon.
 * Each row is made focusable and, on bind, gets a ClickHandler that carries its index and this
 * presenter.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.pelvorix.ptv.OptionItem
import com.pelvorix.ptv.ClickHandler
import com.pelvorix.ptv.R

class OptionAdapter(
    internal val items: List<OptionItem>,
    internal var selectedIndex: Int,
    internal val onSelect: ((Any) -> Any)?
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.options_list, parent, false)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val view = viewHolder.view
        val option = item as? OptionItem ?: return
        // indexOf uses equals, so duplicate options all resolve to the first match's index, and an
        // item that is not in items gives -1.
        val index = items.indexOf(option)

        val title = view.findViewById<TextView>(R.id.title)
        val icon = view.findViewById<ImageView>(R.id.selectedIcon)

        title.text = option.title
        icon.visibility =
            if (index == selectedIndex) View.VISIBLE
            else View.INVISIBLE

        view.setOnClickListener(
            ClickHandler(
                index,
                1, this@OptionAdapter
            )
        )
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
