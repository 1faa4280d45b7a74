package com.pelvorix.ptv.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * All four fields are final; to point at replaced views, construct a new binding.
 */
public final class ActivityMobileMainBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final FloatingActionButton fab;

    public final BottomNavigationView bottomNav;

    public final MaterialToolbar toolbar;

    /**
     * Views are stored without null checks; a missing one fails only where its field is read.
     */
    public ActivityMobileMainBinding(final ConstraintLayout rootView,
            final FloatingActionButton fab, final BottomNavigationView bottomNav,
            final MaterialToolbar toolbar) {
        // The root passed in is exposed under the name rootLayout.
        this.rootLayout = rootView;
        this.fab = fab;
        this.bottomNav = bottomNav;
        this.toolbar = toolbar;
    }
}
