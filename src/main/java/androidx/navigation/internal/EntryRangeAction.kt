/*
 * Callback run for each back-stack entry. It sets navigatedFlag, takes the slice of addedEntries
 * from the shared restoreLimit cursor through this entry, and moves the cursor past the entry. It
 * then passes the entry's destination, args, the entry and that slice to navController.a.
 */
package androidx.navigation.internal

import android.os.Bundle
import androidx.navigation.NavBackStackEntry
import kotlin.jvm.internal.Ref

internal class EntryRangeAction(
  private val navigatedFlag : Ref.BooleanRef,
  private val addedEntries  : ArrayList<NavBackStackEntry>,
  private val restoreLimit : Ref.IntRef,
  private val navController : NavControllerImpl,
  private val args          : Bundle?
) : (NavBackStackEntry) -> Unit {

  override fun invoke(entry : NavBackStackEntry) {
    navigatedFlag.element = true
    val startIndex : Int = addedEntries.indexOf(entry)
    // Entries added since the last restored one, up to and including this entry
    val restoredEntries : List<NavBackStackEntry> = if (startIndex != -1) {
      // Example: restoreLimit 2 and the entry at index 4 give subList(2, 5), which is entries 2 to
      // 4. The cursor moves to 5, so the next call starts after this entry.
      val endIndex : Int = 1 + startIndex
      addedEntries.subList(restoreLimit.element, endIndex).also{
        restoreLimit.element = endIndex
      }
    } else {
      // An entry not found in addedEntries gets an empty list and leaves restoreLimit unchanged.
      emptyList()
    }
    navController.a(entry.destination, args, entry, restoredEntries)
  }
}
