/*
 * Inflates fragment_mobile_tv and binds two children, the container LinearLayout and the
 * ShimmerFrameLayout, to typed fields. Both inflate overloads funnel into bind; the one-argument
 * form passes a null parent, so nothing is attached. bind looks up container before shimmer_layout
 * and throws for the first that is absent, naming it by its resource name.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pelvorix.ptv.R;

/**
 * Binding of fragment_mobile_tv: the column of category rows and its loading shimmer.
 */
public final class FragmentMobileTvBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final LinearLayout container;

    public final ShimmerFrameLayout shimmerLayout;

    public FragmentMobileTvBinding(ConstraintLayout rootView, LinearLayout container,
            ShimmerFrameLayout shimmerLayout) {
        this.rootView = rootView;
        this.container = container;
        this.shimmerLayout = shimmerLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentMobileTvBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMobileTvBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is honoured by the addView call below rather than by the inflater, so
        // bind sees the same root either way.
        View root = inflater.inflate(R.layout.fragment_mobile_tv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static FragmentMobileTvBinding bind(View rootView) {
        int id;
        // A break out of this labelled block skips the return and reaches the throw with id set to
        // the missing view's id.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.shimmer_layout;
            ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other type throws a ClassCastException
            // here.
            return new FragmentMobileTvBinding((ConstraintLayout) rootView, container,
                    shimmerLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
