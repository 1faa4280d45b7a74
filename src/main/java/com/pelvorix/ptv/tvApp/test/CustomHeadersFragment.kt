package com.pelvorix.ptv.tvApp.test

import androidx.compose.foundation.text.input.internal.b_2
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import java.lang.reflect.InvocationTargetException
import kotlin.io.path.a_2

class CustomHeadersFragment : HeadersSupportFragment() {

    override fun B() {
        super.B()

        // Use reflection to call the `r0` method in HeadersSupportFragment
        try {
            val method = HeadersSupportFragment::class.java.getDeclaredMethod("r0", Int::class.java)
            method.isAccessible = true
            // If r0 is missing or fails, the exception is printed and the rest of setup still
            // runs.
            method.invoke(this, r().getColor(2131099779))

        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val listRowAdapter = ArrayObjectAdapter()

        o0 = b_2(
            18,
            this
        )

        p0 = a_2()
        // 48 dp and 128 dp in pixels, e.g. 96 and 256 at density 2.0. The 128-dp value is applied
        // as top padding, not left.
        val headerRightPadding = (48 * V().resources.displayMetrics.density).toInt()
        val headerLeftPadding = (128 * V().resources.displayMetrics.density).toInt()
        O?.setPadding(0, headerLeftPadding, headerRightPadding, 0)

    }
}
