/*
 * Declares an empty Constants class with no members in this package.
 */
package com.pelvorix.ptv.tvnavigation

class Constants {
}
