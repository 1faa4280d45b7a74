/*
 * A FrameLayout that hands two focus hooks to outside code through optional listeners. Each
 * listener sits in a single slot that a new setter call replaces and null clears. The child-focus
 * listener hears which direct child now holds focus and can also stop focus from entering
 * descendants. The focus-search listener is told the direction of every search but cannot change
 * its result.
 */
package com.pelvorix.ptv.tvApp.test

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class CustomFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface OnChildFocusListener {
        fun shouldBlockFocus(): Boolean
        fun onChildFocused(child: View?)
    }

    interface OnFocusSearchListener {
        fun onFocusSearch(direction: Int)
    }

    private var childFocusListener: OnChildFocusListener? = null
    private var focusSearchListener: OnFocusSearchListener? = null

    fun setOnChildFocusListener(listener: OnChildFocusListener?) {
        childFocusListener = listener
    }

    fun setOnFocusSearchListener(listener: OnFocusSearchListener?) {
        focusSearchListener = listener
    }

    /**
     * The parent chain is updated first, so the listener runs after focus has moved; child is the
     * direct child that contains the focused view, not necessarily the focused view itself.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        childFocusListener?.onChildFocused(child)
    }

    /**
     * Inside let, return false leaves the whole method, so a true from shouldBlockFocus keeps
     * focus out of every descendant; when it returns false, or no listener is set, the stock
     * search of children runs.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return childFocusListener?.let {
            if (it.shouldBlockFocus()) {
                return false
            }
            super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        } ?: super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // Called before the search on every call, including searches that find no view.
        focusSearchListener?.onFocusSearch(direction)
        return super.focusSearch(focused, direction)
    }
}
