/*
 * Handles key presses on the four navigation menu buttons, where section picks the button as in
 * MenuFocusListener: 0 is Home, 1 is Movies, 2 is Shows, and anything else is Settings. Only
 * key-down events act. D-pad right collapses the menu and notifies navigationStateListener. Enter
 * or D-pad center records the button's section in selectedSection and calls
 * fragmentChangeListener. Movies and Shows also restore their own button's focusability on D-pad
 * up. Every path returns false, so the event is never marked handled and the system's normal key
 * handling, such as focus movement, still runs after these side effects.
 */
package navigation.listeners

import android.view.KeyEvent
import android.view.View

import com.pelvorix.ptv.tvnavigation.NavigationMenu

/**
 * section is fixed at construction, and values outside 0 to 2 fall into the Settings branch.
 */
class MenuKeyListener(val menu: NavigationMenu, val section: Int) :
    View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        when (section) {
            0 -> { //Section: Home
                // Only ACTION_DOWN is acted on, and the matching ACTION_UP returns false
                // untouched, so a single press does not trigger twice. A held key still delivers
                // repeated ACTION_DOWN events, so it repeats the action.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            // closeMenu runs before onStateChanged, so the menu has already been
                            // told to close when the state listener is notified.
                            menu.closeMenu()
                            menu.navigationStateListener.onStateChanged()
                            return false
                        }
                        // Enter and D-pad center are handled identically. selectedSection is
                        // written before changeFragment, so it already holds homeSection when the
                        // change is requested.
                        KeyEvent.KEYCODE_ENTER -> {
                            menu.selectedSection = menu.homeSection
                            menu.fragmentChangeListener.changeFragment()
                            return false
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER -> {
                            menu.selectedSection = menu.homeSection
                            menu.fragmentChangeListener.changeFragment()
                            return false
                        }
                        else -> return false
                    }
                } else {
                    return false
                }
            }
            1 -> { //Section: Movies
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            menu.closeMenu()
                            menu.navigationStateListener.onStateChanged()
                            return false
                        }
                        KeyEvent.KEYCODE_ENTER -> {
                            menu.selectedSection = menu.moviesSection
                            menu.fragmentChangeListener.changeFragment()
                            return false
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER -> {
                            menu.selectedSection = menu.moviesSection
                            menu.fragmentChangeListener.changeFragment()
                            return false
                        }
                        // Pressing up from Movies makes moviesIB focusable again if it had been
                        // cleared. Returning false lets the up key still move focus normally.
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            if (!menu.moviesIB.isFocusable) {
                                menu.moviesIB.isFocusable = true
                            }
                            return false
                        }
                        else -> return false
                    }
                } else {
                    return false
                }
            }
            2 -> { //Section: Shows
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            menu.closeMenu()
                            menu.navigationStateListener.onStateChanged()
                            return false
                        }
                        KeyEvent.KEYCODE_ENTER -> {
                            menu.selectedSection = menu.showsSection
                            menu.fragmentChangeListener.changeFragment()
                            return false
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER -> {
                            menu.selectedSection = menu.showsSection
                            menu.fragmentChangeListener.changeFragment()
                            return false
                        }
                        // This works as in Movies: it re-enables showsIB's focusability and leaves
                        // the up move itself to the system.
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            if (!menu.showsIB.isFocusable) {
                                menu.showsIB.isFocusable = true
                            }
                            return false
                        }
                        else -> return false
                    }
                } else {
                    return false
                }
            }
            else -> { //Section: Settings
                // The Settings branch returns the if expression, but each arm returns false
                // directly, so the result matches the other sections. Neither this branch nor Home
                // has a D-pad up case.
                return if (event.action == KeyEvent.ACTION_DOWN) {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_RIGHT -> {
                            menu.closeMenu()
                            menu.navigationStateListener.onStateChanged()
                            return false
                        }
                        KeyEvent.KEYCODE_ENTER -> {
                            menu.selectedSection = menu.settingsSection
                            menu.fragmentChangeListener.changeFragment()
                            return false
                        }
                        KeyEvent.KEYCODE_DPAD_CENTER -> {
                            menu.selectedSection = menu.settingsSection
                            menu.fragmentChangeListener.changeFragment()
                            return false
                        }
                        else -> return false
                    }
                } else {
                    return false
                }
            }
        }
    }
}
