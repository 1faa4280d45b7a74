/*
 * Function object whose result depends on type. 0 builds a SavedStateViewModel from the
 * CreationExtras' saved-state handle. 1 and 2 give the destination's parent only when the takeIf
 * check passes, otherwise null. Any other type gives the destination's h.e.
 */
package androidx.navigation.internal

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavDestination

internal class NavigationSelector(private val type : Int) : (Any?) -> Any? {

  /**
   * Each branch casts the input without checking, so an input of the wrong class throws
   * ClassCastException.
   */
  override operator fun invoke(input : Any?) : Any? = when (type) {0 -> NavBackStackEntryImpl.SavedStateViewModel((input as CreationExtras).createSavedStateHandle())
  1 -> {
    val destination = input as NavDestination
    // The parent graph, but only while this destination is its start destination
    destination.parent?.takeIf{ it.m.c == destination.h.e }
  }

  2 -> {
    val destination = input as NavDestination
    destination.parent?.takeIf{ it.m.c == destination.h.e }
  }

  else -> (input as NavDestination).h.e
  }
}
