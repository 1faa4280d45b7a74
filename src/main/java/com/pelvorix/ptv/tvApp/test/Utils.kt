/*
 * Declares an empty class with no members or behaviour.
 */
package com.pelvorix.ptv.tvApp.test

class Utils {
}
