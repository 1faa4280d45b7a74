package com.pelvorix.ptv.tvApp

import android.view.View
import androidx.leanback.widget.BrowseFrameLayout
import kotlinx.coroutines.runBlocking

/**
 * [Runnable] dispatcher for [MainActivity] UI actions.
 *
 * Dispatches through the [action] constant to the correct implementation.
 *
 * | [action] | Behavior |
 * |----------|----------|
 * | [SEND_DEVICE_INFO] | `sendDeviceInfoToServer(context)` via `runBlocking` |
 * | [FOCUS_CURRENT_NAV_ITEM] | [MainActivity.focusCurrentNavItem] |
 * | [HIDE_DIM_OVERLAY] | Hides [MainActivity.dimOverlay] |
 * | [FOCUS_FRAGMENT] | [MainActivity.focusFirstVisible] |
 *
 * @see [MainActivity]
 */
class MainActivityRunnable(private val activity: MainActivity, private val action: Int) : Runnable {
    override fun run() {
        // An unknown action code matches no branch and does nothing.
        when (action) {
            SEND_DEVICE_INFO -> {
                // runBlocking blocks the calling thread until sending finishes; if this is posted
                // to the main thread, the UI stalls meanwhile.
                runBlocking {
                    activity.sendDeviceInfoToServer()
                }
            }

            FOCUS_CURRENT_NAV_ITEM -> activity.focusCurrentNavItem()
            HIDE_DIM_OVERLAY -> activity.dimOverlay.visibility = View.GONE
            // Does nothing when fragmentContainer is null.
            FOCUS_FRAGMENT -> activity.fragmentContainer?.let(MainActivity::focusFirstVisible)
        }
    }

    private companion object {
        private const val SEND_DEVICE_INFO = 0
        private const val FOCUS_CURRENT_NAV_ITEM = 1
        private const val HIDE_DIM_OVERLAY = 2
        private const val FOCUS_FRAGMENT = 3
    }
}
