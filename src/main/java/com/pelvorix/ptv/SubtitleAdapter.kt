/*
 * Leanback presenter listing subtitle options, each shown as a title with a checkbox. The checkbox
 * is ticked only for the option at selectedIndex, and only while enabled is true. A click reports
 * the option's index to onSelect.nativeSubtitleSelected.
 */
package com.pelvorix.ptv

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.leanback.widget.Presenter

class SubtitleAdapter(
    private val options: List<OptionItem>,
    private var selectedIndex: Int,
    private var enabled: Boolean,
    private val onSelect: PlayerSettingsHandler
) : Presenter() {

    override
    fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_subtitle, parent, false)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        return ViewHolder(view)
    }

    override
    fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val view = viewHolder.view
        // Items that are not an OptionItem are left unbound.
        val option = item as? OptionItem ?: return
        // The index is found by equality. Because OptionItem is a data class, two options with the
        // same title and override both resolve to the first one's index.
        val index = options.indexOf(option)

        val title = view.findViewById<TextView>(R.id.subtitleTitle)
        val checkbox = view.findViewById<CheckBox>(R.id.subtitleCheckbox)

        title.text = option.title
        checkbox.isChecked = enabled && index == selectedIndex

        view.setOnClickListener {
            onSelect.nativeSubtitleSelected(index)
        }
    }

    override
    fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
