/*
 * Declares a class with no members, constructor parameters or behavior.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

class FavoriteManager
