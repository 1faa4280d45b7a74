/*
 * Holds typed references to the movie detail layout's six views. inflate builds the layout,
 * optionally adds it to a parent, and passes the root to bind. bind looks up the views in a fixed
 * order and stops at the first one absent, so a layout lacking several views reports only the
 * first of back_button, poster, title, info, description and play_button.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * Binding of activity_mobile_detail: a movie's poster, title, year/duration line, description and Play.
 */
public final class ActivityMobileDetailBinding implements ViewBinding {
    /**
     * Top view of the layout, handed back by getRoot; it must be a ConstraintLayout or the cast in
     * bind throws ClassCastException.
     */
    private final ConstraintLayout rootView;

    public final ImageButton backButton;

    public final ImageView poster;

    public final TextView title;

    public final TextView info;

    public final TextView description;

    public final Button playButton;

    public ActivityMobileDetailBinding(ConstraintLayout rootView, ImageButton backButton,
            ImageView poster, TextView title, TextView info, TextView description,
            Button playButton) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.poster = poster;
        this.title = title;
        this.info = info;
        this.description = description;
        this.playButton = playButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMobileDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMobileDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated detached; when attachToParent is true the root is added
        // afterwards, so bind receives the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_mobile_detail, parent, false);
        // Passing true with a null parent throws a NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static ActivityMobileDetailBinding bind(View rootView) {
        // Records which id is being looked up; the code after the labelled block reads it to build
        // the error.
        int id;
        missingId: {
            id = R.id.back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.poster;
            ImageView poster = ViewBindings.findChildViewById(rootView, id);
            if (poster == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.info;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.play_button;
            Button playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            // Reached only when all six lookups returned a view.
            return new ActivityMobileDetailBinding((ConstraintLayout) rootView, backButton, poster,
                    title, info, description, playButton);
        }
        // For example, a layout without R.id.info breaks out at the fourth lookup, and the message
        // names that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
