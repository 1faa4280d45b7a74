/*
 * Inflates the activity_maintabs layout and wraps it with typed references to its browse frame,
 * left menu and content view. Both inflate overloads end in bind, and the inflater itself never
 * attaches the new root; the root is added to the parent only when asked. bind finds the three
 * children in a fixed order and builds the binding only if all are present; otherwise it throws,
 * naming the first missing id.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelvorix.ptv.R;
import com.pelvorix.ptv.tvApp.test1.LeftMenuView;

public final class ActivityMaintabsBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final BrowseFrameLayout browseFrame;

    public final LeftMenuView leftMenu;

    public final View contentView;

    public ActivityMaintabsBinding(final RelativeLayout rootView,
            final BrowseFrameLayout browseFrame, final LeftMenuView leftMenu,
            final View contentView) {
        this.rootView = rootView;
        this.browseFrame = browseFrame;
        this.leftMenu = leftMenu;
        this.contentView = contentView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityMaintabsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMaintabsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so attachToParent alone decides; with
        // attachToParent true and a null parent, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.activity_maintabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMaintabsBinding bind(View rootView) {
        int id;
        // Each failed lookup leaves id holding the id that was sought, and break jumps past the
        // return to the error path below.
        missingId: {
            id = R.id.browseFrame;
            BrowseFrameLayout browseFrame = ViewBindings.findChildViewById(rootView, id);
            if (browseFrame == null) {
                break missingId;
            }
            id = R.id.leftMenu;
            LeftMenuView leftMenu = ViewBindings.findChildViewById(rootView, id);
            if (leftMenu == null) {
                break missingId;
            }
            id = R.id.contentView;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }
            // The cast fails with a ClassCastException if the root is not a RelativeLayout.
            return new ActivityMaintabsBinding((RelativeLayout) rootView, browseFrame, leftMenu,
                    contentView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
