/*
 * Declares a ViewModel subclass that adds no state or methods.
 */
package com.pelvorix.ptv.tvApp.movies

import androidx.lifecycle.ViewModel

class MoviesViewModel : ViewModel()
