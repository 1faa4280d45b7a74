package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * Binding of movie_view: a movie card with poster, title and year.
 */
public final class MovieViewBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final CardView card;

    @NonNull
    public final ImageView poster;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    public MovieViewBinding(@NonNull CardView rootView, @NonNull CardView card, @NonNull ImageView poster, @NonNull TextView title, @NonNull TextView subtitle) {
        this.rootView = rootView;
        this.card = card;
        this.poster = poster;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static MovieViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MovieViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.movie_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    @NonNull
    public static MovieViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            CardView card = (CardView) rootView;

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

            return new MovieViewBinding((CardView) rootView, card, poster, title, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
