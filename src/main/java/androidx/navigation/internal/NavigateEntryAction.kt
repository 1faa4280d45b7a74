/*
 * Callback that sets navigatedFlag and then hands the fixed destination and args, with the
 * received entry, to navController.a. It passes an empty list where EntryRangeAction passes a
 * slice of entries.
 */
package androidx.navigation.internal

import android.os.Bundle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import kotlin.jvm.internal.Ref

internal class NavigateEntryAction(
  private val navigatedFlag : Ref.BooleanRef,
  private val navController : NavControllerImpl,
  private val destination   : NavDestination,
  private val args          : Bundle?
) : (NavBackStackEntry) -> Unit {

  override fun invoke(entry : NavBackStackEntry) {
    navigatedFlag.element = true
    navController.a(destination, args, entry, emptyList())
  }
}
