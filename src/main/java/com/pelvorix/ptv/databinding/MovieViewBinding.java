package com.pelvorix.ptv.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class MovieViewBinding implements ViewBinding {
    public final CardView card;

    public final ImageView poster;

    public final TextView title;

    public final TextView subtitle;

    /**
     * Takes no separate root; card is one of four stored views, none null-checked.
     */
    public MovieViewBinding(final CardView card, final ImageView poster,
            final TextView title, final TextView subtitle) {
        this.card = card;
        this.poster = poster;
        this.title = title;
        this.subtitle = subtitle;
    }
}
