/*
 * A vertical side menu of five items (profile, home, search, map, settings), inflated through view
 * binding, where each item has an id from 11 to 15. The stored selectedMenuId drives all of the
 * styling. setMenuItemsFocusable(false) shows the collapsed look with only that item highlighted.
 * setupMenuExpandedUI fills in the titles, makes the items focusable with the expanded background
 * and focuses that item. Clicks update the stored id and notify the host, which must be the
 * Context the view was built with.
 */
package com.pelvorix.ptv.tvApp.test1

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.MenuLayoutBinding

class LeftMenuView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    companion object {

        /**
         * Titles are taken from the array by position, and the array order (profile, home, search,
         * map, settings) differs from the id order (11 home, 12 profile); fewer than five entries
         * makes indexing throw. Focus is requested only after the items become focusable, and an
         * id outside 11 to 15 leaves focus unchanged.
         */
        fun setupMenuExpandedUI(leftMenuView: LeftMenuView) {
            leftMenuView.binding.profileTitle.text = leftMenuView.menuItems[0]
            leftMenuView.binding.homeTitle.text = leftMenuView.menuItems[1]
            leftMenuView.binding.searchTvTitle.text = leftMenuView.menuItems[2]
            leftMenuView.binding.mapTitle.text = leftMenuView.menuItems[3]
            leftMenuView.binding.settingTitle.text = leftMenuView.menuItems[4]

            leftMenuView.setMenuItemsFocusable(true)

            when (leftMenuView.selectedMenuId) {
                11 -> leftMenuView.binding.homeLayout.requestFocus()
                12 -> leftMenuView.binding.profileLayout.requestFocus()
                13 -> leftMenuView.binding.searchTvLayout.requestFocus()
                14 -> leftMenuView.binding.mapLayout.requestFocus()
                15 -> leftMenuView.binding.settingLayout.requestFocus()
            }
        }

        /**
         * Each call adds another update listener, and the animator must produce Float values or
         * the cast throws; for an animator from 1.0 to 1.2, the view grows to 120% on both axes
         * over 100 ms, slowly at first.
         */
        fun startFocusAnimation(animator: ValueAnimator, focusView: View) {
            animator.addUpdateListener { va ->
                val value = va.animatedValue as Float
                focusView.scaleX = value
                focusView.scaleY = value
            }
            animator.interpolator = AccelerateInterpolator()
            animator.duration = 100
            animator.start()
        }
    }


    /**
     * Starts at 11, the home item, and holds whatever id was last clicked or set, even one outside
     * 11 to 15, which then matches no styling branch.
     */
    private var selectedMenuId = 11
    @JvmField var menuItemClickListener: MenuItemClickListener? = null

    lateinit var binding: MenuLayoutBinding
    private var menuItems: Array<String> = emptyArray()

    init {
        setupMenuUI(context)
    }

    private fun setupMenuUI(context: Context) {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        setBackgroundColor(context.getColor(R.color.left_menu_background))

        binding = MenuLayoutBinding.inflate(LayoutInflater.from(context), this)
        // Throws ClassCastException unless the Context implements MenuItemClickListener; the
        // public field can be reassigned afterwards.
        menuItemClickListener = context as MenuItemClickListener

        menuItems = resources.getStringArray(R.array.left_menu_items)

        binding.profileLayout.setOnClickListener { onMenuItemClicked(12) }
        binding.homeLayout.setOnClickListener { onMenuItemClicked(11) }

        binding.searchTvLayout.setOnClickListener { onMenuItemClicked(13) }
        binding.mapLayout.setOnClickListener { onMenuItemClicked(14) }
        binding.settingLayout.setOnClickListener { onMenuItemClicked(15) }
    }

    fun setMenuItemsFocusable(focusable: Boolean) {
        // Walks every direct child of this layout and applies the same flag to each.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isFocusable = focusable
            child.isFocusableInTouchMode = focusable

            // Collapsed: the selected item gets a solid highlight; the home icon is tinted with
            // the menu background colour, while the other items use the icon colour. This block
            // sits inside the loop, so it runs once per child.
            if (!focusable) {
                child.clearFocus()

                when (selectedMenuId ) {
                    11 -> {

                        binding.homeLayout.setBackgroundColor(context.getColor(R.color.left_menu_item_selected))
                        binding.homeIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.left_menu_background))
                    }
                    12 -> {

                        binding.profileLayout.setBackgroundColor(context.getColor(R.color.left_menu_item_selected))
                        binding.profileIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.left_menu_icon))
                    }
                    13 -> {

                        binding.searchTvLayout.setBackgroundColor(context.getColor(R.color.left_menu_item_selected))
                        binding.searchTvIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.left_menu_icon))
                    }
                    14 -> {

                        binding.mapLayout.setBackgroundColor(context.getColor(R.color.left_menu_item_selected))
                        binding.mapIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.left_menu_icon))
                    }
                    15 -> {

                        binding.settingLayout.setBackgroundColor(context.getColor(R.color.left_menu_item_selected))
                        binding.settingIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.left_menu_icon))
                    }
                }

            } else {
                // Expanded: the item background drawable replaces the transparent colour set just
                // before; only the selected item's icon gets the expanded tint, and the other
                // icons keep their current tint.
                child.setBackgroundColor(Color.TRANSPARENT)

                child.background = child.context.getDrawable(R.drawable.left_menu_item_background)

                val iconColor = ColorStateList.valueOf(context.getColor(R.color.left_menu_icon_expanded))
                when (selectedMenuId) {
                11 -> {
                    binding.homeIcon.imageTintList = iconColor
                }
                12 -> {
                    binding.profileIcon.imageTintList = iconColor
                }
                13 -> {
                    binding.searchTvIcon.imageTintList = iconColor
                }
                14 -> {
                    binding.mapIcon.imageTintList = iconColor
                }
                15 -> {
                    binding.settingIcon.imageTintList = iconColor
                }
            }
            }
        }
    }

    fun getCurrentSelected(): Int {
        return selectedMenuId
    }

    /**
     * Changes only the stored id; no styling is reapplied until setMenuItemsFocusable or
     * setupMenuExpandedUI runs.
     */
    fun setCurrentSelected(currentSelected: Int) {
        selectedMenuId = currentSelected
    }

    fun setupDefaultMenu(selectedId: Int) {
        // The id must be stored before collapsing, because the collapsed styling reads
        // selectedMenuId.
        selectedMenuId = selectedId
        setMenuItemsFocusable(false)
    }

    private fun onMenuItemClicked(menuItemId: Int) {
        // The id is stored after the callback, so a listener that calls getCurrentSelected still
        // sees the previous item; clicking the item that is already selected only stores the same
        // id again.
        if (selectedMenuId != menuItemId) {
            //Notify the listener only if the clicked menu differs from the current one
            menuItemClickListener?.onMenuItemClick(menuItemId)
        }
        selectedMenuId = menuItemId
    }

    interface MenuItemClickListener {
        fun onMenuItemClick(selectedMenuId: Int)
    }
}
