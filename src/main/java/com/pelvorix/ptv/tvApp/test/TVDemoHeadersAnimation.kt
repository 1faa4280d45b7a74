/*
 * An Animation subclass that overrides the step that builds each frame's transformation.
 */
package com.pelvorix.ptv.tvApp.test

import android.view.animation.Animation
import android.view.animation.Transformation

class TVDemoHeadersAnimation : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        throw NullPointerException()
    }
}
