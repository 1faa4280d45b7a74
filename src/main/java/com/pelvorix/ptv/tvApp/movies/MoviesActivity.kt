/*
 * Activity with no members of its own; ComponentActivity supplies everything.
 */
package com.pelvorix.ptv.tvApp.movies

import androidx.activity.ComponentActivity

class MoviesActivity : ComponentActivity()
