/*
 * A FrameLayout that inflates view_overlay into itself and groups its views into two lists: the
 * three seek icons, and the two skip icons plus the rewind indicator. It starts with the overlay
 * and all six icons invisible, at full opacity, normal scale and no horizontal shift.
 */
package com.pelvorix.ptv.tvApp.movies

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.pelvorix.ptv.R

class DoubleTapOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val seekIcons: List<AppCompatImageView>
    private val skipIcons: List<AppCompatImageView>

    init {
        // Because the layout is attached to this view, its views become children of this
        // FrameLayout, which lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_overlay, this, true)

        // Seek text view
        val seekText: AppCompatTextView = findViewById(R.id.overlay_seek_text)

        // Icons
        val seekIconLeft  = findViewById<AppCompatImageView>(R.id.overlay_icon_left)
        val seekIconMiddle = findViewById<AppCompatImageView>(R.id.overlay_icon_middle)
        val seekIconRight  = findViewById<AppCompatImageView>(R.id.overlay_icon_right)
        val skipLeft  = findViewById<AppCompatImageView>(R.id.overlay_skip_left)
        val skipRight  = findViewById<AppCompatImageView>(R.id.overlay_skip_right)
        val indicator  = findViewById<AppCompatImageView>(R.id.rewind_indicator)

        seekIcons = listOf(seekIconLeft, seekIconMiddle, seekIconRight)
        skipIcons = listOf(skipLeft, skipRight, indicator)

        val allIcons = seekIcons + skipIcons

        // Hide them initially
        visibility = View.INVISIBLE
        allIcons.forEach { view ->
            view.visibility = View.INVISIBLE
            view.alpha = 1f
            view.scaleX = 1f
            view.scaleY = 1f
            view.translationX = 0f // reset for safety
        }
    }

}
