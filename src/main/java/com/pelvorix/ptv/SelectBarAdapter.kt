/*
 * Leanback presenter that draws one icon per SelectType and tracks a single selected index. The
 * selected icon is tinted white and marked selected, and the others are grey. A click stores the
 * clicked position and hands the type to selectListener. The stored index only changes views bound
 * after the click.
 */
package com.pelvorix.ptv

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter

class SelectBarAdapter(val types: List<SelectType>,
                       @JvmField val selectListener: PlayerActionHandler
) : Presenter() {

    @JvmField var selectedIndex: Int = 0 // Store current selection index

    override
    fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_select_bar, parent, false)

        // Focusable views let D-pad navigation reach each icon.
        view.isFocusable = true
        view.isFocusableInTouchMode = true

        return ViewHolder(view)
    }

    override
    fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val type = item as SelectType
        // The position is the item's index in types. A type missing from types gets -1 and never
        // matches selectedIndex, which starts at 0, the first type.
        val position = types.indexOf(type)

        val view = viewHolder.view
        val iconView = view.findViewById<ImageView>(R.id.icon)



        iconView.setImageResource(type.iconRes)

        // Apply visual selection state
        val isSelected = position == selectedIndex
        view.isSelected = isSelected
        iconView.setColorFilter(if (isSelected) Color.WHITE else Color.GRAY)

        // Set proper click listener
        view.setOnClickListener {
            // The position is captured at bind time, so the listener reports the index the item
            // had when it was bound.
            selectItem(position, type, viewHolder)
        }

        // Set focus change listener for Leanback (not affecting selection state)
        view.setOnFocusChangeListener { _, _ ->
        }
    }

    override
    fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // No need to reset selectedIndex here
    }

    private fun selectItem(position: Int, type: SelectType, viewHolder: ViewHolder) {
        selectedIndex = position
        selectListener(type)
    }
}
