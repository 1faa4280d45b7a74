package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.pelvorix.ptv.R;

/**
 * Binding of fragment_music_bottom_sheet: category tabs, the song list and the mini player.
 */
public final class FragmentMusicBottomSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final LinearLayout miniPlayer;

    @NonNull
    public final ImageView songImage;

    @NonNull
    public final TextView songTitle;

    @NonNull
    public final TextView songArtist;

    @NonNull
    public final ImageButton btnPrevious;

    @NonNull
    public final ImageButton btnPlayPause;

    @NonNull
    public final ImageButton btnNext;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView currentTime;

    @NonNull
    public final TextView totalTime;

    public FragmentMusicBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull RecyclerView recyclerView, @NonNull LinearLayout miniPlayer, @NonNull ImageView songImage, @NonNull TextView songTitle, @NonNull TextView songArtist, @NonNull ImageButton btnPrevious, @NonNull ImageButton btnPlayPause, @NonNull ImageButton btnNext, @NonNull ProgressBar progressBar, @NonNull TextView currentTime, @NonNull TextView totalTime) {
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
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMusicBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMusicBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_music_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    @NonNull
    public static FragmentMusicBottomSheetBinding bind(@NonNull View rootView) {
        int id;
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

            return new FragmentMusicBottomSheetBinding((LinearLayout) rootView, tabLayout, recyclerView, miniPlayer, songImage, songTitle, songArtist, btnPrevious, btnPlayPause, btnNext, progressBar, currentTime, totalTime);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
