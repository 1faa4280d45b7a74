/*
 * Handles a click on one item of a selection bar. It records the item's position as the adapter's
 * selected index and reports its SelectType to the adapter's listener. It then restyles every
 * child of the item's parent so that only the selected one is highlighted.
 */
package com.pelvorix.ptv;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

public final class SelectItemClickListener implements View.OnClickListener {
    public final SelectBarAdapter adapter;
    public final int position;
    public final SelectType type; 
    public final Presenter.ViewHolder holder;

    @Override
    public void onClick(View v) {
        // selectedIndex is set before the listener runs, so the listener already sees the new
        // selection.
        this.adapter.selectedIndex = this.position;
        this.adapter.selectListener.invoke(this.type);
        ViewParent parent = this.holder.view.getParent();
        // If the item's view has no ViewGroup parent, for example when it is detached, only the
        // index and listener updates take place.
        ViewGroup container = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (container != null) {
           
            // Highlight only the newly selected sibling.
            int childCount = container.getChildCount();
            for (int index = 0; index < childCount; index++) {

                View child = container.getChildAt(index);
                // Each child must contain a view with id icon; if findViewById returns null,
                // setColorFilter throws.
                ImageView imageView =
                        child.findViewById(R.id.icon);
                // Selection goes by child index: with position 2, the third child gets selected
                // state and a white icon, and every other child gets a grey icon.
                boolean selected = index == this.adapter.selectedIndex;
                child.setSelected(selected);
                imageView.setColorFilter(selected ? Color.WHITE : Color.GRAY);
            }
        }
    }

    public SelectItemClickListener(SelectBarAdapter adapter, int position, SelectType selectType,
                                   Presenter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.type = selectType;
        this.holder = viewHolder;
    }
}
