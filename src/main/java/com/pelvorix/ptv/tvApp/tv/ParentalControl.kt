/*
 * Declares ParentalControl as a singleton object that has no members.
 */
package com.pelvorix.ptv.tvApp.tv

object ParentalControl
