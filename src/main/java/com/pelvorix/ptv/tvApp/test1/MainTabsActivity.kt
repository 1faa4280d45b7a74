/*
 * Hosts a collapsible left menu beside a browse frame and swaps the fragment in the frame when a
 * menu item is chosen. The menuFocused flag follows focus through a global focus listener, and it
 * decides whether Back and D-pad Right collapse the menu instead of doing their usual work.
 * Choosing an item replaces the fragment and collapses the menu, then moves focus into the browse
 * frame 300 ms later.
 */
package com.pelvorix.ptv.tvApp.test1

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.pelvorix.ptv.databinding.ActivityMaintabsBinding
import com.pelvorix.ptv.tvApp.home.HomeRowsFragment
import com.pelvorix.ptv.tvApp.search.SearchRowsFragment
import unnamed.FavoritesRowsFragment

class MainTabsActivity : FragmentActivity(), LeftMenuView.MenuItemClickListener {
    private lateinit var binding: ActivityMaintabsBinding
    /**
     * Stays false until the global focus listener sees focus inside the menu; onMenuItemClick and
     * leaveMenu clear it directly before collapsing.
     */
    private var menuFocused = false
    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }
    private class FragmentViewFocusCallbacks: FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(
            fm: FragmentManager,
            fragment: Fragment,
            v: View,
            savedInstanceState: Bundle?,
        ) {
            if (fragment == null) {
                v.requestFocus()
                throw NullPointerException()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityMaintabsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The menu's items, not the menu itself, take focus, so menuFocused follows whether the
        // focus is inside the menu; Back and D-pad Right then collapse it.
        binding.leftMenu.viewTreeObserver.addOnGlobalFocusChangeListener { _, _ -> menuFocused = binding.leftMenu.hasFocus() }
    }

    override fun onDestroy() {
        // Drops leaveMenu's listener that writes menuFocused, so it cannot fire after destruction.
        binding.leftMenu.onFocusChangeListener = null
        super.onDestroy()
    }
    /**
     * Back while the menu holds focus only collapses the menu and consumes the key; otherwise Back
     * goes to onBackPressed and the key is reported unhandled. D-pad Right is consumed only while
     * the menu holds focus, and every other key returns false without reaching the superclass.
     */
    override fun onKeyDown(keyCode: Int, ev: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(menuFocused) {
                leaveMenu()
                return true
            }
            onBackPressed()
            return false
        }  else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && menuFocused) {
            leaveMenu()
            return true
        }
        return false
    }
    /**
     * Selecting the item that is already current returns early, so the menu is not collapsed and
     * focus does not move. Any id outside 12–15 falls back to 11.
     */
    override fun onMenuItemClick(selectedMenuId: Int) {
        if(binding.leftMenu.getCurrentSelected()==selectedMenuId) return
        val fragment = when (selectedMenuId) {
            12 -> {
                binding.leftMenu.setCurrentSelected(12)
                SearchRowsFragment()
            }
            13 -> {
                binding.leftMenu.setCurrentSelected(13)
            }
            14 -> {
                binding.leftMenu.setCurrentSelected(14)
            }
            15 -> {
                binding.leftMenu.setCurrentSelected(15)
                FavoritesRowsFragment()
            }
            else -> {
                binding.leftMenu.setCurrentSelected(11)
                HomeRowsFragment()
            }
        }
        // Branches 13 and 14 yield whatever setCurrentSelected returns, so the replace runs only
        // when the branch built a Fragment. The commit is asynchronous.
        if (fragment is Fragment) supportFragmentManager.beginTransaction().replace(binding.browseFrame.id, fragment).commit()
        menuFocused=false
        collapseMenu(binding.leftMenu)

        Handler(Looper.getMainLooper()).postDelayed(Runnable {
        }, 100)

        // Posted 300 ms later on the main looper, after the queued replace has had a chance to
        // run, so focus can land in the frame's new content.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {

            // Clear focus from the left menu
            if (binding.leftMenu.hasFocus()) {
                binding.leftMenu.clearFocus()
            }

            binding.browseFrame.requestFocus()
        }, 300)



    }

    /**
     * Animates from the menu's current measured width down to zero, for example 240 to 0. The
     * labels are blanked and the items made unfocusable so D-pad navigation cannot land in the
     * collapsed menu, and the content view is hidden. The width is read from binding.leftMenu but
     * the animation runs on menu; both callers pass that same view.
     */
    fun collapseMenu(menu: View) {
        val animator = ValueAnimator.ofFloat(binding.leftMenu.measuredWidth.toFloat(), 0f)
        // Hide the menu labels while collapsed
        binding.leftMenu.binding.homeText.text = ""
        binding.leftMenu.binding.searchText.text = ""
        binding.leftMenu.binding.settingsText.text = ""
        binding.leftMenu.binding.logoutText.text = ""
        binding.leftMenu.binding.favoritesText.text = ""
        binding.leftMenu.setMenuItemsFocusable(false)
        binding.contentView.visibility=View.GONE
        LeftMenuView.startFocusAnimation(animator, menu)
    }
    /**
     * Focus moves to the browse frame before the collapse makes the menu items unfocusable. The
     * listener set on the menu view replaces any earlier one and also writes menuFocused,
     * alongside the global listener from onCreate.
     */
    fun leaveMenu() {
        menuFocused=false
        binding.browseFrame.requestFocus()
        collapseMenu(binding.leftMenu)
        binding.leftMenu.onFocusChangeListener=View.OnFocusChangeListener() { view, b -> menuFocused=b }
    }

}
