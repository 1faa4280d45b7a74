package com.pelvorix.ptv

import android.content.ContextWrapper
import android.content.res.Configuration

/**
 * TV mode is checked first, so a large TV never reports TABLET.
 */
fun detectDeviceType(context: ContextWrapper): DeviceType {
    // Check if the device is running in TV mode (Leanback UI)
    val uiMode = context.resources.configuration.uiMode

    // If this is an Android TV, return TV
    if ((uiMode and Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
        return DeviceType.TV
    }

    // If the smallest screen width is 600dp or more, it's a tablet
    val configuration = context.resources.configuration
    // smallestScreenWidthDp ignores orientation, so rotating the device never changes the result.
    val isTablet = configuration.smallestScreenWidthDp >= 600 // Tablet: 600dp or more

    return if (isTablet) {
        DeviceType.TABLET
    } else {
        DeviceType.MOBILE
    }
}
