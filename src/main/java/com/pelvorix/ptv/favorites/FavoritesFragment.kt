package com.pelvorix.ptv.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.pelvorix.ptv.R
import unnamed.FavoritesRowsFragment

class FavoritesFragment : Fragment() {
    private lateinit var favoritesRowsFragment: FavoritesRowsFragment
    private var titleText: TextView? = null
    private var rowsContainer: FragmentContainerView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_favorites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleText = view.findViewById(R.id.section_name)
        // The rows fragment is created and added only once. When only the view is recreated, the
        // existing child is reused rather than added twice, as is the child the fragment manager
        // restored into a recreated instance.
        if (!::favoritesRowsFragment.isInitialized) {
            val restored = childFragmentManager.findFragmentById(R.id.favorites_fragment) as FavoritesRowsFragment?
            favoritesRowsFragment = restored ?: FavoritesRowsFragment()
            if (restored == null) childFragmentManager.beginTransaction().add(
                R.id.favorites_fragment,
                favoritesRowsFragment,
                /*tag = */ null
            ).commit()
        }
        rowsContainer = view.findViewById(R.id.favorites_fragment)
        // The listener is set on every view creation, so it uses the current views. An empty
        // favorites list hides the rows and shows the empty-state title; a non-empty one brings
        // them back.
        favoritesRowsFragment.setOnEmptyListener(
            listener = { isEmpty ->
                rowsContainer?.isVisible = !isEmpty
                titleText?.text = getString(if (isEmpty) R.string.no_favorites_added else R.string.favorites)
            }
        )
    }
}
