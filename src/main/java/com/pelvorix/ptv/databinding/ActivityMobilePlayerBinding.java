/*
 * Inflates activity_mobile_player and exposes its control button, media3 PlayerView and progress
 * bar as typed fields. inflate builds the view tree and passes it to bind, which resolves
 * control_button, player_view and progress_bar in that order. If any lookup returns null, the
 * resource name of that id is read from the root's resources and put into a NullPointerException
 * message, so bind never builds the binding with a null field.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

public final class ActivityMobilePlayerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout rootLayout;

    public final ImageButton controlButton;

    public final PlayerView playerView;

    public final ProgressBar progressBar;

    public ActivityMobilePlayerBinding(ConstraintLayout rootView, ImageButton controlButton,
            PlayerView playerView, ProgressBar progressBar) {
        this.rootView = rootView;
        // rootLayout aliases rootView; both refer to the ConstraintLayout given to the
        // constructor.
        this.rootLayout = rootView;
        this.controlButton = controlButton;
        this.playerView = playerView;
        this.progressBar = progressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMobilePlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMobilePlayerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater never attaches the root here; the addView call below does so only when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_mobile_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static ActivityMobilePlayerBinding bind(View rootView) {
        int id;
        // id is updated before each lookup, so after a break it holds the id that failed; for
        // example, a missing player_view leaves id at R.id.player_view after control_button was
        // already found.
        missingId: {
            id = R.id.control_button;
            ImageButton controlButton = ViewBindings.findChildViewById(rootView, id);
            if (controlButton == null) {
                break missingId;
            }

            id = R.id.player_view;
            PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            return new ActivityMobilePlayerBinding((ConstraintLayout) rootView, controlButton,
                    playerView, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
