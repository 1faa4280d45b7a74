/*
 * Gives typed access to one song row: an ImageView and three TextViews under a LinearLayout root.
 * A list adapter can inflate a row through inflate, or wrap an existing row through bind. Both
 * routes end in bind, which checks all four ids before building the binding.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * Binding of item_song: one song row with its play icon, title, artist and duration.
 */
public final class ItemSongBinding implements ViewBinding {
    /**
     * The row itself, returned by getRoot for use as the list item view.
     */
    private final LinearLayout rootView;

    public final ImageView icon;

    public final TextView title;

    public final TextView artist;

    public final TextView duration;

    public ItemSongBinding(LinearLayout rootView, ImageView icon, TextView title, TextView artist,
            TextView duration) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemSongBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent needs a non-null parent; with false, parent only supplies layout
     * params.
     */
    public static ItemSongBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_song, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static ItemSongBinding bind(View rootView) {
        // Holds the last id tried, so the error below can name the view that was missing.
        int id;
        missingId: {
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.artist;
            TextView artist = ViewBindings.findChildViewById(rootView, id);
            if (artist == null) {
                break missingId;
            }

            id = R.id.duration;
            TextView duration = ViewBindings.findChildViewById(rootView, id);
            if (duration == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return new ItemSongBinding((LinearLayout) rootView, icon, title, artist, duration);
        }
        // For example, a row without a duration view yields a message ending in ":id/duration".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
