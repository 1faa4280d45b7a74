/*
 * Predicate over destinations that returns true only when the child's h.e value is not found in
 * controller.m, for any type value.
 */
package androidx.navigation.internal

import androidx.navigation.NavDestination

internal class DestinationFilter(
  private val controller : NavControllerImpl,
  private val type       : Int
) : (NavDestination) -> Boolean {
  override fun invoke(child: NavDestination): Boolean {
    val containsKey = when (type) {
      0 -> child.h.e in controller.m
      else -> child.h.e in controller.m
    }
    return !containsKey
  }
}
