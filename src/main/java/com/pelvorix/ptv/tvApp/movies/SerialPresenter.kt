/*
 * Shows each SerialItem as a focusable text tile, white on dark slate gray and centred, sized by
 * Common.widthPercent with 20 and Common.heightPercent with 10 on the parent's context. Binding
 * copies the item's title into the tile, and unbinding only checks the hosting activity's state.
 */
package com.pelvorix.ptv.tvApp.movies

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.SerialItem
import com.pelvorix.ptv.util.Common

class SerialPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                Common.widthPercent(parent.context, 20),
                Common.heightPercent(parent.context, 10)
            )
            // The tile is focusable in both touch and non-touch modes so D-pad navigation can land
            // on it.
            isFocusable = true
            isFocusableInTouchMode = true
            setBackgroundColor(context.getColor(R.color.dark_slate_gray))
            setTextColor(android.graphics.Color.WHITE)
            gravity = android.view.Gravity.CENTER
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items of any other type leave the recycled view's earlier text in place.
        if (item is SerialItem) {
            (viewHolder.view as TextView).text = item.title
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val context = viewHolder.view.context
        if (context is Activity) {
            if (!context.isDestroyed && !context.isFinishing) {
            }
        }
    }
}
