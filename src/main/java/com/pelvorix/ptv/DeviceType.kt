package com.pelvorix.ptv

// ✅ Enum to define different device types
enum class DeviceType {
    /**
     * LauncherActivity sends TV and TABLET to the same screen; only MOBILE differs.
     */
    MOBILE, // Phone
    TABLET, // Tablet-sized screen
    TV      // Android TV device (Leanback)
}
