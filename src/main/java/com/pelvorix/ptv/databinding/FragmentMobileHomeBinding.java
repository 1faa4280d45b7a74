/*
 * Holds typed references to the seven views of the mobile home layout, among them a ViewPager2, a
 * DotsIndicator and a ShimmerFrameLayout from outside libraries. inflate builds
 * fragment_mobile_home without attaching, adds the root to a parent on request, and hands it to
 * bind. bind finds each id in field order and throws on the first one absent. No listeners,
 * adapters or data are set here.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.pelvorix.ptv.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * Binding of fragment_mobile_home: promotion carousel with dots, channel rows and the new-movie categories.
 */
public final class FragmentMobileHomeBinding implements ViewBinding {
    /**
     * The layout root, returned by getRoot; bind casts it to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final ViewPager2 promotionPager;

    public final DotsIndicator dotsIndicator;

    /**
     * Its class comes from the com.facebook.shimmer library, so the view under shimmer_layout must
     * be that same class for bind to succeed.
     */
    public final ShimmerFrameLayout shimmerLayout;

    /**
     * findChildViewById searches the root's descendants, so this view may be nested at any depth
     * under it.
     */
    public final NestedScrollView contentLayout;

    public final RecyclerView bestChannelsRecycler;

    public final RecyclerView channelsRecycler;

    public final LinearLayout newMoviesContainer;

    public FragmentMobileHomeBinding(ConstraintLayout rootView, ViewPager2 promotionPager,
            DotsIndicator dotsIndicator, ShimmerFrameLayout shimmerLayout,
            NestedScrollView contentLayout, RecyclerView bestChannelsRecycler,
            RecyclerView channelsRecycler, LinearLayout newMoviesContainer) {
        this.rootView = rootView;
        this.promotionPager = promotionPager;
        this.dotsIndicator = dotsIndicator;
        this.shimmerLayout = shimmerLayout;
        this.contentLayout = contentLayout;
        this.bestChannelsRecycler = bestChannelsRecycler;
        this.channelsRecycler = channelsRecycler;
        this.newMoviesContainer = newMoviesContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentMobileHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentMobileHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so bind receives the layout's own root; an attaching inflate would
        // hand back the parent instead.
        View root = inflater.inflate(R.layout.fragment_mobile_home, parent, false);
        if (attachToParent) {
            // A null parent here throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static FragmentMobileHomeBinding bind(View rootView) {
        // Remembers which id is being looked up, so the error after the block can name it.
        int id;
        missingId: {
            id = R.id.promotion_pager;
            // findChildViewById casts to the declared type without checking, so a view of another
            // class under this id throws ClassCastException at this assignment rather than
            // breaking out.
            ViewPager2 promotionPager = ViewBindings.findChildViewById(rootView, id);
            if (promotionPager == null) {
                break missingId;
            }

            id = R.id.dots_indicator;
            DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }

            id = R.id.shimmer_layout;
            ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
            if (shimmerLayout == null) {
                break missingId;
            }

            id = R.id.content_layout;
            NestedScrollView contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.best_channels_recycler;
            RecyclerView bestChannelsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (bestChannelsRecycler == null) {
                break missingId;
            }

            id = R.id.channels_recycler;
            RecyclerView channelsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (channelsRecycler == null) {
                break missingId;
            }

            id = R.id.new_movies_container;
            LinearLayout newMoviesContainer = ViewBindings.findChildViewById(rootView, id);
            if (newMoviesContainer == null) {
                break missingId;
            }

            // Reached only when all seven lookups succeed.
            return new FragmentMobileHomeBinding((ConstraintLayout) rootView, promotionPager,
                    dotsIndicator, shimmerLayout, contentLayout, bestChannelsRecycler,
                    channelsRecycler, newMoviesContainer);
        }
        // For example, a layout with no dots_indicator stops at the second lookup, and the message
        // names that id in package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
