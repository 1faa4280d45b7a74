/*
 * Implements the three AnimationListener callbacks for start, end and repeat; a repeat event does
 * nothing.
 */
package com.pelvorix.ptv.tvApp.test

import android.view.animation.Animation

class TVDemoHeadersAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        throw NullPointerException()
    }

    override fun onAnimationEnd(animation: Animation?) {
        throw NullPointerException()
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
