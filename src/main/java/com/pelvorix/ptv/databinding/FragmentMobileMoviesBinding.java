/*
 * Gives typed access to the views of the fragment_mobile_movies layout, so a fragment reaches them
 * without repeated id lookups. Either inflate overload inflates the layout and passes the new root
 * to bind. Bind looks up each child by id and hands the results to the constructor. Bind can also
 * wrap a tree inflated elsewhere. An instance holds one inflated tree in final fields.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;

/**
 * Binding of fragment_mobile_movies: five paged rows (movies, series, cartoons, cartoon series, anime) each with its spinner.
 */
public final class FragmentMobileMoviesBinding implements ViewBinding {
    /**
     * The scroll container at the top of the layout; getRoot returns it so the caller can attach
     * it or return it as the fragment's view.
     */
    private final NestedScrollView rootView;

    /**
     * The fields follow the order in which bind looks them up: a section's list, then its progress
     * bar, section by section.
     */
    public final RecyclerView moviesRecyclerView;

    public final ProgressBar moviesProgressBar;

    public final RecyclerView seriesRecyclerView;

    public final ProgressBar seriesProgressBar;

    public final RecyclerView cartoonsRecyclerView;

    public final ProgressBar cartoonsProgressBar;

    public final RecyclerView cartoonSeriesRecyclerView;

    public final ProgressBar cartoonSeriesProgressBar;

    public final RecyclerView animeRecyclerView;

    public final ProgressBar animeProgressBar;

    /**
     * Stores the views as given, with no null checks; bind calls it only after every lookup has
     * returned a view.
     */
    public FragmentMobileMoviesBinding(NestedScrollView rootView, RecyclerView moviesRecyclerView,
            ProgressBar moviesProgressBar, RecyclerView seriesRecyclerView,
            ProgressBar seriesProgressBar, RecyclerView cartoonsRecyclerView,
            ProgressBar cartoonsProgressBar, RecyclerView cartoonSeriesRecyclerView,
            ProgressBar cartoonSeriesProgressBar, RecyclerView animeRecyclerView,
            ProgressBar animeProgressBar) {
        this.rootView = rootView;
        this.moviesRecyclerView = moviesRecyclerView;
        this.moviesProgressBar = moviesProgressBar;
        this.seriesRecyclerView = seriesRecyclerView;
        this.seriesProgressBar = seriesProgressBar;
        this.cartoonsRecyclerView = cartoonsRecyclerView;
        this.cartoonsProgressBar = cartoonsProgressBar;
        this.cartoonSeriesRecyclerView = cartoonSeriesRecyclerView;
        this.cartoonSeriesProgressBar = cartoonSeriesProgressBar;
        this.animeRecyclerView = animeRecyclerView;
        this.animeProgressBar = animeProgressBar;
    }

    @Override
    public NestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and stays
     * detached.
     */
    public static FragmentMobileMoviesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, or parent.addView throws.
     */
    public static FragmentMobileMoviesBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params from parent while still
        // returning the inflated root. With true it would return parent, and bind would search and
        // cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_mobile_movies, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs the same lookups as a direct bind call, so a layout missing an id fails here too.
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static FragmentMobileMoviesBinding bind(View rootView) {
        // Set before each lookup, so after a break it still holds the id that was not found.
        int id;
        // A failed lookup leaves the block and falls through to the throw. Only a run with all ten
        // views found reaches the return.
        missingId: {
            id = R.id.movies_recycler_view;
            RecyclerView moviesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (moviesRecyclerView == null) {
                break missingId;
            }

            id = R.id.movies_progress_bar;
            ProgressBar moviesProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (moviesProgressBar == null) {
                break missingId;
            }

            id = R.id.series_recycler_view;
            RecyclerView seriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (seriesRecyclerView == null) {
                break missingId;
            }

            id = R.id.series_progress_bar;
            ProgressBar seriesProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (seriesProgressBar == null) {
                break missingId;
            }

            id = R.id.cartoons_recycler_view;
            RecyclerView cartoonsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (cartoonsRecyclerView == null) {
                break missingId;
            }

            id = R.id.cartoons_progress_bar;
            ProgressBar cartoonsProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (cartoonsProgressBar == null) {
                break missingId;
            }

            id = R.id.cartoon_series_recycler_view;
            RecyclerView cartoonSeriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (cartoonSeriesRecyclerView == null) {
                break missingId;
            }

            id = R.id.cartoon_series_progress_bar;
            ProgressBar cartoonSeriesProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (cartoonSeriesProgressBar == null) {
                break missingId;
            }

            id = R.id.anime_recycler_view;
            RecyclerView animeRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (animeRecyclerView == null) {
                break missingId;
            }

            id = R.id.anime_progress_bar;
            ProgressBar animeProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (animeProgressBar == null) {
                break missingId;
            }

            // The cast requires the root to be a NestedScrollView; any other root type throws
            // ClassCastException here instead of the missing-view error.
            return new FragmentMobileMoviesBinding((NestedScrollView) rootView, moviesRecyclerView,
                    moviesProgressBar, seriesRecyclerView, seriesProgressBar, cartoonsRecyclerView,
                    cartoonsProgressBar, cartoonSeriesRecyclerView, cartoonSeriesProgressBar,
                    animeRecyclerView, animeProgressBar);
        }
        // getResourceName turns the numeric id into its full name. For example, if the anime
        // progress bar were absent, id would still be R.id.anime_progress_bar and the message
        // would end in ":id/anime_progress_bar".
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException carrying that name, not as a null
        // return, so callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
