/*
 * Implements the CustomFrameLayout child-focus hooks; onChildFocused branches on the focused
 * child's id, and any other id, or a null child, matches no branch and returns.
 */
package com.pelvorix.ptv.tvApp.test

import android.view.View
import com.pelvorix.ptv.R

class TVDemoChildFocusListener : CustomFrameLayout.OnChildFocusListener {
    override fun shouldBlockFocus(): Boolean {
        throw NullPointerException()
    }

    override fun onChildFocused(child: View?) {
        when (child?.id) {
            R.id.tv_demo_content -> {
                throw NullPointerException()
            }
            R.id.tv_demo_headers -> {
                throw NullPointerException()
            }
        }
    }
}
