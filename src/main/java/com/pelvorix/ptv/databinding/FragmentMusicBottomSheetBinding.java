/*
 * Gives typed access to the views of the music bottom sheet: the tabs, the song list and the mini
 * player's artwork, labels, transport buttons, progress bar and time labels. Inflate creates the
 * layout and hands its root to bind. Bind resolves the twelve ids in a fixed order and builds the
 * instance from the results. A caller that inflated the layout itself can call bind directly. Once
 * built, the binding keeps the same view objects for its whole life.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.pelvorix.ptv.R;

/**
 * Binding of fragment_music_bottom_sheet: category tabs, the song list and the mini player.
 */
public final class FragmentMusicBottomSheetBinding implements ViewBinding {
    /**
     * The sheet's outer LinearLayout, returned by getRoot; miniPlayer is a separate LinearLayout
     * found inside it.
     */
    private final LinearLayout rootView;

    public final TabLayout tabLayout;

    public final RecyclerView recyclerView;

    /**
     * Container of the player controls. Its child views are also kept as separate fields, so
     * callers need not search inside it.
     */
    public final LinearLayout miniPlayer;

    public final ImageView songImage;

    public final TextView songTitle;

    public final TextView songArtist;

    public final ImageButton btnPrevious;

    public final ImageButton btnPlayPause;

    public final ImageButton btnNext;

    /**
     * Together with currentTime and totalTime, shows playback position; this binding only holds
     * the views and sets no values.
     */
    public final ProgressBar progressBar;

    public final TextView currentTime;

    public final TextView totalTime;

    /**
     * Public, so code holding already found views can build a binding without bind; no argument is
     * checked for null.
     */
    public FragmentMusicBottomSheetBinding(LinearLayout rootView, TabLayout tabLayout,
            RecyclerView recyclerView, LinearLayout miniPlayer, ImageView songImage,
            TextView songTitle, TextView songArtist, ImageButton btnPrevious,
            ImageButton btnPlayPause, ImageButton btnNext, ProgressBar progressBar,
            TextView currentTime, TextView totalTime) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.recyclerView = recyclerView;
        this.miniPlayer = miniPlayer;
        this.songImage = songImage;
        this.songTitle = songTitle;
        this.songArtist = songArtist;
        this.btnPrevious = btnPrevious;
        this.btnPlayPause = btnPlayPause;
        this.btnNext = btnNext;
        this.progressBar = progressBar;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no container, so the root is neither attached nor given container layout
     * params.
     */
    public static FragmentMusicBottomSheetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent for the addView call.
     */
    public static FragmentMusicBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater gets parent only to create layout params; with false it returns the sheet's
        // own root, which bind expects.
        View root = inflater.inflate(R.layout.fragment_music_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Every id is resolved here at once, so a layout missing any view fails at inflation, not
        // at first use.
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static FragmentMusicBottomSheetBinding bind(View rootView) {
        // Holds the id of the lookup in progress. On a break it is the id that was missing.
        int id;
        // Each null result breaks out of the block. Views nested in miniPlayer are searched from
        // the root as well, so their place in the tree does not matter.
        missingId: {
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.mini_player;
            LinearLayout miniPlayer = ViewBindings.findChildViewById(rootView, id);
            if (miniPlayer == null) {
                break missingId;
            }

            id = R.id.song_image;
            ImageView songImage = ViewBindings.findChildViewById(rootView, id);
            if (songImage == null) {
                break missingId;
            }

            id = R.id.song_title;
            TextView songTitle = ViewBindings.findChildViewById(rootView, id);
            if (songTitle == null) {
                break missingId;
            }

            id = R.id.song_artist;
            TextView songArtist = ViewBindings.findChildViewById(rootView, id);
            if (songArtist == null) {
                break missingId;
            }

            id = R.id.btn_previous;
            ImageButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
            if (btnPrevious == null) {
                break missingId;
            }

            id = R.id.btn_play_pause;
            ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayPause == null) {
                break missingId;
            }

            id = R.id.btn_next;
            ImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.current_time;
            TextView currentTime = ViewBindings.findChildViewById(rootView, id);
            if (currentTime == null) {
                break missingId;
            }

            id = R.id.total_time;
            TextView totalTime = ViewBindings.findChildViewById(rootView, id);
            if (totalTime == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new FragmentMusicBottomSheetBinding((LinearLayout) rootView, tabLayout,
                    recyclerView, miniPlayer, songImage, songTitle, songArtist, btnPrevious,
                    btnPlayPause, btnNext, progressBar, currentTime, totalTime);
        }
        // Turns the id into its resource name, such as a name ending in ":id/total_time" when the
        // last lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface as NullPointerException with the id name, matching the other
        // bindings here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
