package com.pelvorix.ptv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields; no view of its layout is reachable here.
 */
public final class BestChannelsViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public BestChannelsViewBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
