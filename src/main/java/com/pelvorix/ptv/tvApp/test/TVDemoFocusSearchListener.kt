/*
 * Implements the CustomFrameLayout focus-search hook with one branch per arrow direction;
 * FOCUS_FORWARD, FOCUS_BACKWARD or any other value matches no branch, and the call returns without
 * effect.
 */
package com.pelvorix.ptv.tvApp.test

import android.view.View

class TVDemoFocusSearchListener : CustomFrameLayout.OnFocusSearchListener {
    override fun onFocusSearch(direction: Int) {
        when (direction) {
            View.FOCUS_LEFT -> {
                throw NullPointerException()
            }
            View.FOCUS_RIGHT -> {
                throw NullPointerException()
            }
            View.FOCUS_UP -> {
                throw NullPointerException()
            }
            View.FOCUS_DOWN -> {
                throw NullPointerException()
            }
        }
    }
}
