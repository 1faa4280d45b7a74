/*
 * Shows a short toast with a custom layout near the bottom centre of the screen. The last toast is
 * kept in a shared field, so each call cancels the toast before it and then shows its own. A null
 * context makes the call do nothing.
 */
package com.pelvorix.ptv.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.pelvorix.ptv.R

object ToastHelper {

    private var currentToast: Toast? = null

    fun showToast(context: Context?, message: String) {
        if (context == null) return

        // Cancel existing toast if any
        currentToast?.cancel()

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.toast_layout, null)

        val text = layout.findViewById<TextView>(R.id.toast_text)
        text.text = message

        // Create and show toast
        currentToast = Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            view = layout
            // The 100 is a vertical offset in pixels, measured up from the bottom edge.
            setGravity(android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL, 0, 100)
        }

        currentToast?.show()
    }
}
