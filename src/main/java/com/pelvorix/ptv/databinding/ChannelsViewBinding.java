/*
 * Holds typed references to a channel card's four views. inflate builds channels_view unattached,
 * optionally adds it to a parent, then passes the root to bind. bind finds poster, title_txt,
 * start_icon and my_list_icon in that order and throws on the first one absent.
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
 * Binding of channels_view: a channel card with logo, title, lock icon and favourite toggle.
 */
public final class ChannelsViewBinding implements ViewBinding {
    /**
     * The card itself; getRoot returns it, and bind casts the root to CardView.
     */
    private final CardView rootView;

    public final ImageView poster;

    public final TextView titleTxt;

    public final ImageView startIcon;

    public final ImageView myListIcon;

    public ChannelsViewBinding(CardView rootView, ImageView poster, TextView titleTxt,
            ImageView startIcon, ImageView myListIcon) {
        this.rootView = rootView;
        this.poster = poster;
        this.titleTxt = titleTxt;
        this.startIcon = startIcon;
        this.myListIcon = myListIcon;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    public static ChannelsViewBinding inflate(LayoutInflater inflater) {
        // Detached inflate: with no parent, the layout_ attributes on the card's XML root are not
        // applied.
        return inflate(inflater, null, false);
    }

    public static ChannelsViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach stays false here so the returned view is the card, not the parent; the card is
        // then added by hand if requested.
        View root = inflater.inflate(R.layout.channels_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static ChannelsViewBinding bind(View rootView) {
        // Holds the id currently being looked up, and is read after the block when a lookup fails.
        int id;
        missingId: {
            id = R.id.poster;
            ImageView poster = ViewBindings.findChildViewById(rootView, id);
            if (poster == null) {
                break missingId;
            }

            id = R.id.title_txt;
            TextView titleTxt = ViewBindings.findChildViewById(rootView, id);
            if (titleTxt == null) {
                break missingId;
            }

            id = R.id.start_icon;
            ImageView startIcon = ViewBindings.findChildViewById(rootView, id);
            if (startIcon == null) {
                break missingId;
            }

            id = R.id.my_list_icon;
            ImageView myListIcon = ViewBindings.findChildViewById(rootView, id);
            if (myListIcon == null) {
                break missingId;
            }

            // Every lookup succeeded, so no field is null.
            return new ChannelsViewBinding((CardView) rootView, poster, titleTxt, startIcon,
                    myListIcon);
        }
        // The message names the id in "package:id/name" form, for example the my_list_icon id if
        // only that view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
