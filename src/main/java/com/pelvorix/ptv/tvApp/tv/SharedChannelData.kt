/*
 * Declares an empty singleton object with no state or members.
 */
package com.pelvorix.ptv.tvApp.tv

object SharedChannelData
