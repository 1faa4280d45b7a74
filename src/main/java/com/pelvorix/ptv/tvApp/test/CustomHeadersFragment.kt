/*
 * A Leanback headers fragment that, each time it starts, recolours its background through a
 * non-public superclass method, installs header selection and click listeners, and pads its header
 * grid.
 */
package com.pelvorix.ptv.tvApp.test

import com.pelvorix.ptv.DelegatingListener
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import com.pelvorix.ptv.R
import java.lang.reflect.InvocationTargetException

class CustomHeadersFragment : HeadersSupportFragment() {

    override fun onStart() {
        super.onStart()

        // Use reflection to call the package-private `setBackgroundColor` method in HeadersSupportFragment
        try {
            // Looked up on HeadersSupportFragment itself, because getDeclaredMethod does not
            // search superclasses and this subclass does not declare the method.
            val method = HeadersSupportFragment::class.java.getDeclaredMethod("setBackgroundColor", Int::class.java)
            method.isAccessible = true
            // If setBackgroundColor is missing or fails, the exception is printed and the rest of setup still
            // runs.
            method.invoke(this, resources.getColor(R.color.headers_background))

        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val listRowAdapter = ArrayObjectAdapter()

        // A new listener object is built and set on every onStart, replacing the one set before.
        setOnHeaderViewSelectedListener(DelegatingListener(
            18,
            this
        ))

        // Header clicks are accepted and ignored.
        setOnHeaderClickedListener { _, _ -> }
        // Converts dp to pixels: at density 2.0, 48 becomes 96 px and 128 becomes 256 px.
        val headerRightPadding = (48 * requireContext().resources.displayMetrics.density).toInt()
        val headerLeftPadding = (128 * requireContext().resources.displayMetrics.density).toInt()
        // setPadding takes left, top, right, bottom, so the 128 dp value becomes the top padding
        // and the 48 dp value the right padding; if the grid is null, no padding is set.
        verticalGridView?.setPadding(0, headerLeftPadding, headerRightPadding, 0)

    }
}
