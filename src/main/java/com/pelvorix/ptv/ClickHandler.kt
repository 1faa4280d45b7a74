package com.pelvorix.ptv

import android.view.View
import com.pelvorix.ptv.mobileApp.mobileMovies.OptionAdapter

/**
 * Click on an option row of [OptionAdapter] (kind 1): the row at index becomes the selected one
 * and the adapter's onSelect receives its item.
 */
class ClickHandler(
    private val index: Int,
    private val kind: Int,
    private val owner: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val adapter = owner as OptionAdapter
        adapter.selectedIndex = index
        adapter.onSelect?.invoke(adapter.items[index])
    }
}
