/*
 * Declares an interface with no members that types can implement as a marker.
 */
package com.pelvorix.ptv.tvApp.test

interface Refreshable
