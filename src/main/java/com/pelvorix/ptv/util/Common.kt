package com.pelvorix.ptv.util

import android.content.Context

/**
 * Sizes given as a share of the screen, so the TV layouts scale with the display.
 */
object Common {

    /** [percent] per cent of the screen width, in pixels. */
    fun widthPercent(context: Context, percent: Int): Int =
        context.resources.displayMetrics.widthPixels * percent / 100

    /** [percent] per cent of the screen height, in pixels. */
    fun heightPercent(context: Context, percent: Int): Int =
        context.resources.displayMetrics.heightPixels * percent / 100
}
