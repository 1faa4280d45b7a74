/*
 * Inflates movie_view and binds its poster image and two text views, with the CardView root itself
 * exposed as card. inflate passes the new root to bind, which finds poster, title and subtitle in
 * that order and throws a NullPointerException naming the first missing id. getRoot and card
 * return the same CardView.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * Binding of movie_view: a movie card with poster, title and year.
 */
public final class MovieViewBinding implements ViewBinding {
    private final CardView rootView;

    public final CardView card;

    public final ImageView poster;

    public final TextView title;

    public final TextView subtitle;

    public MovieViewBinding(CardView card, ImageView poster, TextView title, TextView subtitle) {
        // The constructor takes the card as the root, so rootView and card are always the same
        // object.
        this.rootView = card;
        this.card = card;
        this.poster = poster;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    public static MovieViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MovieViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches here; the addView call below does so only when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.movie_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static MovieViewBinding bind(View rootView) {
        int id;
        missingId: {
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

            id = R.id.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // The root view must itself be a CardView, since it is cast and then used as both root
            // and card.
            return new MovieViewBinding((CardView) rootView, poster, title, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
