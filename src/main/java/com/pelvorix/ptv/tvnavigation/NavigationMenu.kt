package com.pelvorix.ptv.tvnavigation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelvorix.ptv.R
import com.pelvorix.ptv.tvnavigation.interfaces.FragmentChangeListener
import com.pelvorix.ptv.tvnavigation.interfaces.NavigationStateListener
import navigation.listeners.MenuFocusListener
import navigation.listeners.MenuKeyListener

/**
 * Side menu of the TV face with four sections (home, movies, shows, settings), each an icon
 * button with a label. Focus and keys are handled by [MenuFocusListener] and [MenuKeyListener];
 * the hosting activity must implement [NavigationStateListener] and [FragmentChangeListener].
 */
class NavigationMenu : Fragment() {

    lateinit var homeIB: ImageButton
    lateinit var moviesIB: ImageButton
    lateinit var showsIB: ImageButton
    lateinit var settingsIB: ImageButton
    lateinit var homeTV: TextView
    lateinit var moviesTV: TextView
    lateinit var showsTV: TextView
    lateinit var settingsTV: TextView

    lateinit var navigationStateListener: NavigationStateListener
    lateinit var fragmentChangeListener: FragmentChangeListener

    val homeSection = "home"
    val moviesSection = "movies"
    val showsSection = "shows"
    val settingsSection = "settings"

    /** The section last chosen with Enter or the centre key. */
    var selectedSection = homeSection

    /** Labels are shown, and icons react to focus, only while the menu is expanded. */
    var isMenuExpanded = false
        set(value) {
            field = value
            if (view != null) setLabelsVisibility(if (value) View.VISIBLE else View.GONE)
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigationStateListener = context as NavigationStateListener
        fragmentChangeListener = context as FragmentChangeListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_navigation_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        homeIB = view.findViewById(R.id.homeIB)
        moviesIB = view.findViewById(R.id.moviesIB)
        showsIB = view.findViewById(R.id.showsIB)
        settingsIB = view.findViewById(R.id.settingsIB)
        homeTV = view.findViewById(R.id.homeTV)
        moviesTV = view.findViewById(R.id.moviesTV)
        showsTV = view.findViewById(R.id.showsTV)
        settingsTV = view.findViewById(R.id.settingsTV)
        // Section numbers as the listeners read them: 0 home, 1 movies, 2 shows, 3 settings.
        listOf(homeIB, moviesIB, showsIB, settingsIB).forEachIndexed { section, button ->
            button.onFocusChangeListener = MenuFocusListener(this, section)
            button.setOnKeyListener(MenuKeyListener(this, section))
        }
        closeMenu()
    }

    /** Hides the labels, leaving only the icons. */
    fun closeMenu() {
        isMenuExpanded = false
    }

    /** Highlights the label of the focused section and dims the others. */
    fun setMenuTextFocus(textView: TextView, hasFocus: Boolean) {
        textView.setTextColor(
            requireContext().getColor(if (hasFocus) R.color.nav_text_focused else R.color.nav_text)
        )
    }

    private fun setLabelsVisibility(visibility: Int) {
        listOf(homeTV, moviesTV, showsTV, settingsTV).forEach { it.visibility = visibility }
    }

    companion object {
        private const val FOCUS_SCALE = 1.2f

        /** Enlarges the focused icon. */
        fun focusIn(view: View) {
            view.animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(150).start()
        }

        /** Returns an icon to its normal size. */
        fun focusOut(view: View) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }
    }
}
