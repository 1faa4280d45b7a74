/*
 * Reacts to focus moving onto or off one of four navigation menu buttons, chosen by section: 0 is
 * Home, 1 is Movies, 2 is Shows, and any other value is Settings. While the menu is expanded,
 * gaining focus swaps in the focused icon, highlights the label through setMenuTextFocus and runs
 * NavigationMenu.focusIn. Losing focus reverses all three, using the plain icon and focusOut.
 * While the menu is collapsed, focus changes leave that button and label untouched.
 */
package navigation.listeners

import android.view.View
import android.view.ViewGroup

import com.pelvorix.ptv.R
import com.pelvorix.ptv.tvnavigation.NavigationMenu

/**
 * section is fixed at construction, so one instance only ever updates one button and label pair of
 * the given menu.
 */
class MenuFocusListener(val menu: NavigationMenu, val section: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (section) {
            0 -> {
                //Section: Home
                if (hasFocus) {
                    // The expanded check is repeated in both focus branches, so nothing visual
                    // changes while the menu is collapsed, even though focus events still arrive
                    // here.
                    if (menu.isMenuExpanded) {
                        menu.homeIB.setImageResource(R.drawable.nav_home_focused)
                        menu.setMenuTextFocus(menu.homeTV, true)
                        NavigationMenu.focusIn(menu.homeIB)
                    }
                } else {
                    if (menu.isMenuExpanded) {
                        menu.homeIB.setImageResource(R.drawable.nav_home)
                        menu.setMenuTextFocus(menu.homeTV, false)
                        NavigationMenu.focusOut(menu.homeIB)
                    }
                }
                // Only the Home branch asks its parent to re-layout and redraw, and it does so
                // whether or not the menu is expanded. The cast requires the view's parent to be a
                // ViewGroup.
                val parent = view.parent as ViewGroup
                parent.requestLayout()
                parent.postInvalidate()
            }
            1 -> { //Section: Movies
                if (hasFocus) {
                    if (menu.isMenuExpanded) {
                        menu.moviesIB.setImageResource(R.drawable.nav_movies_focused)
                        menu.setMenuTextFocus(menu.moviesTV, true)
                        NavigationMenu.focusIn(menu.moviesIB)
                    }
                } else {
                    if (menu.isMenuExpanded) {
                        menu.moviesIB.setImageResource(R.drawable.nav_movies)
                        menu.setMenuTextFocus(menu.moviesTV, false)
                        NavigationMenu.focusOut(menu.moviesIB)
                    }
                }
            }
            2 -> { //Section: Shows
                if (hasFocus) {
                    if (menu.isMenuExpanded) {
                        menu.showsIB.setImageResource(R.drawable.nav_shows_focused)
                        menu.setMenuTextFocus(menu.showsTV, true)
                        NavigationMenu.focusIn(menu.showsIB)
                    }
                } else {
                    if (menu.isMenuExpanded) {
                        menu.showsIB.setImageResource(R.drawable.nav_shows)
                        menu.setMenuTextFocus(menu.showsTV, false)
                        NavigationMenu.focusOut(menu.showsIB)
                    }
                }
            }
            else -> { //Section: Settings
                // Any section value other than 0, 1 or 2 lands here, so for example both 3 and -1
                // drive the Settings button.
                if (hasFocus) {
                    if (menu.isMenuExpanded) {
                        menu.settingsIB.setImageResource(R.drawable.nav_settings_focused)
                        menu.setMenuTextFocus(menu.settingsTV, true)
                        NavigationMenu.focusIn(menu.settingsIB)
                    }
                } else {
                    if (menu.isMenuExpanded) {
                        menu.settingsIB.setImageResource(R.drawable.nav_settings)
                        menu.setMenuTextFocus(menu.settingsTV, false)
                        NavigationMenu.focusOut(menu.settingsIB)
                    }
                }
            }
        }
    }
}
