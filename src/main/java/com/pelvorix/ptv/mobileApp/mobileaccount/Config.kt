package com.pelvorix.ptv.mobileApp.mobileaccount

/**
 * Support contact of the account screen: the number its support button dials. supportText is the
 * profile's support line; supportNumberText is dialled when that is not a "+" number.
 */
object Config {
    var supportText: String? = null
    var supportNumberText: String? = null
}
