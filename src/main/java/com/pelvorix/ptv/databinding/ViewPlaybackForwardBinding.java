/*
 * Holds the view given to its constructor and returns it from getRoot; it binds no child views.
 */
package com.pelvorix.ptv.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ViewPlaybackForwardBinding implements ViewBinding {
    private final View rootView;

    public ViewPlaybackForwardBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
