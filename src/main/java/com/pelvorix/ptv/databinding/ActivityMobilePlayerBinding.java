package com.pelvorix.ptv.databinding;

import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;

/**
 * All fields are final and set only here, so views never change afterwards.
 */
public final class ActivityMobilePlayerBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageButton controlButton;

    public final PlayerView playerView;

    public final ProgressBar progressBar;

    /**
     * No argument is null-checked; a missing view surfaces only when its field is used.
     */
    public ActivityMobilePlayerBinding(final ConstraintLayout rootView,
            final ImageButton controlButton, final PlayerView playerView,
            final ProgressBar progressBar) {
        this.rootLayout = rootView;
        this.controlButton = controlButton;
        this.playerView = playerView;
        this.progressBar = progressBar;
    }
}
