/*
 * Holds optional device and network details; every field defaults to null.
 */
package com.pelvorix.ptv.model

data class DeviceInfo(
    val ip_address: String? = null,
    val isp: String? = null,
    val internet_speed: String? = null,
    val device_model: String? = null,
    val crash_report: String? = null
)
