/*
 * Declares SharedEpgViewModelFactory as an empty class with no members.
 */
package com.pelvorix.ptv.tvApp.tv

class SharedEpgViewModelFactory
