/*
 * Shows the search rows by inflating fragment_search and placing a SearchRowsFragment into
 * search_rows_container as a child fragment. The searchRowsFragment field holds that child and is
 * unset until onViewCreated runs.
 */
package com.pelvorix.ptv.tvApp.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvorix.ptv.R

class SearchFragment : Fragment() {

    lateinit var searchRowsFragment: SearchRowsFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This guard keeps a repeated onViewCreated on the same instance from adding a second
        // child, and reading the field before this point throws.
        if (!::searchRowsFragment.isInitialized) {
            searchRowsFragment = SearchRowsFragment()
            childFragmentManager.beginTransaction()
                .replace(R.id.search_rows_container, searchRowsFragment, null)
                .commit()
        }
    }

    companion object
}
