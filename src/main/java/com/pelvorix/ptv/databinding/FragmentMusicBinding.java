package com.pelvorix.ptv.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentMusicBinding implements ViewBinding {
    public final RecyclerView recyclerView;

    /**
     * The recycler view is stored as passed and stays fixed for this binding.
     */
    public FragmentMusicBinding(final ConstraintLayout rootView, final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
