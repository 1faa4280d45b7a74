/*
 * Callback that sets both poppedFlag and savedFlag to true before it passes the entry, the save
 * choice and the shared deque to controller.m.
 */
package androidx.navigation.internal

import androidx.navigation.NavBackStackEntry
import kotlin.jvm.internal.Ref

internal class PopEntryAction(
  private val poppedFlag      : Ref.BooleanRef,
  private val savedFlag       : Ref.BooleanRef,
  private val controller      : NavControllerImpl,
  private val save            : Boolean,
  private val deque           : ArrayDeque<NavBackStackEntry>
) : (NavBackStackEntry) -> Unit {
  override fun invoke(entry: NavBackStackEntry) {
    poppedFlag.element = true
    savedFlag.element = true
    controller.m(entry, save, deque)
  }
}
