package com.pelvorix.ptv.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvorix.ptv.tvApp.test1.LeftMenuView;

/**
 * References are fixed at construction; pointing at other views needs a new binding.
 */
public final class ActivityMaintabsBinding implements ViewBinding {
    public final BrowseFrameLayout browseFrame;

    public final LeftMenuView leftMenu;

    public final View contentView;

    /**
     * Views are stored as passed with no null checks, so nulls fail only on use.
     */
    public ActivityMaintabsBinding(final RelativeLayout rootView,
            final BrowseFrameLayout browseFrame, final LeftMenuView leftMenu,
            final View contentView) {
        this.browseFrame = browseFrame;
        this.leftMenu = leftMenu;
        this.contentView = contentView;
    }
}
