package com.pelvorix.ptv.databinding;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class FragmentMobileTvBinding implements ViewBinding {
    public final LinearLayout container;

    public final ShimmerFrameLayout shimmerLayout;

    /**
     * Both views are stored as passed, unchecked for null, and cannot be replaced later.
     */
    public FragmentMobileTvBinding(final ConstraintLayout rootView, final LinearLayout container,
            final ShimmerFrameLayout shimmerLayout) {
        this.container = container;
        this.shimmerLayout = shimmerLayout;
    }
}
