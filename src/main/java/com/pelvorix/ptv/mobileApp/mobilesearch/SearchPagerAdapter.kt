/*
 * Supplies the three search pages in tab order (films, TV channels, YouTube), creating each
 * instance once when the adapter is built and returning that instance for its position.
 */
package com.pelvorix.ptv.mobileApp.mobilesearch

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SearchPagerAdapter(fragment: SearchFragment) : FragmentStateAdapter(fragment) {

    private val fragments = listOf<Fragment>(
        MoviesSearchFragment(),
        ChannelsSearchFragment(),
        YouTubeFragment()
    )

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
