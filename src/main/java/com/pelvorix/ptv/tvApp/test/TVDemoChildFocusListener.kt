package com.pelvorix.ptv.tvApp.test

import android.view.View

class TVDemoChildFocusListener : CustomFrameLayout.OnChildFocusListener {
    override fun shouldBlockFocus(): Boolean {
        throw NullPointerException()
    }

    /**
     * child may be null, and a null id matches no branch.
     */
    override fun onChildFocused(child: View?) {
        when (child?.id) {
            2131428241 -> {
                throw NullPointerException()
            }
            2131427821 -> {
                throw NullPointerException()
            }
        }
    }
}
