package com.pelvorix.ptv.util

/**
 * Holds the difference between the server clock and this device's clock.
 */
object TimeUtils {
    /** Server time minus local time, in milliseconds; set from each EPG reply's server_time. */
    @Volatile
    var serverTimeOffset: Long = 0L
}
