/*
 * Inflates activity_mobile_main and exposes its floating action button, bottom navigation and
 * toolbar as typed fields. Both inflate overloads end in bind, which checks the ids in the order
 * fab, bottom_nav, toolbar and throws for the first one absent. The root is stored twice: as the
 * private rootView returned by getRoot and as the public rootLayout.
 */
package com.pelvorix.ptv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvorix.ptv.R;

public final class ActivityMobileMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ConstraintLayout rootLayout;

    public final FloatingActionButton fab;

    public final BottomNavigationView bottomNav;

    public final MaterialToolbar toolbar;

    public ActivityMobileMainBinding(ConstraintLayout rootView, FloatingActionButton fab,
            BottomNavigationView bottomNav, MaterialToolbar toolbar) {
        this.rootView = rootView;
        // rootLayout is the same object as rootView, so either reference reaches the
        // ConstraintLayout root.
        this.rootLayout = rootView;
        this.fab = fab;
        this.bottomNav = bottomNav;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMobileMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMobileMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With a non-null parent the inflater still builds layout params from it, but passing
        // false means nothing is attached yet; addView below attaches only when requested, and a
        // null parent with attachToParent true throws.
        View root = inflater.inflate(R.layout.activity_mobile_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each view by id; a missing one fails with its id name, as generated bindings do. */
    public static ActivityMobileMainBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.bottom_nav;
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all three lookups returned non-null; the root must be a
            // ConstraintLayout or the cast throws.
            return new ActivityMobileMainBinding((ConstraintLayout) rootView, fab, bottomNav,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
