/*
 * Handles cancellation according to kind. With kind 0, a non-null TextFieldSelectionManager target
 * gets a new TextRange written into two states reached through d. With kinds other than 0 and 1,
 * the target is cancelled as a coroutine Job.
 */
package androidx.compose.foundation.text.input.internal

import android.os.CancellationSignal
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.TextRange
import kotlinx.coroutines.Job

class CancelSignalListener(
    val kind: Int,
    val target: Any?,
) : CancellationSignal.OnCancelListener {
    override fun onCancel() {
        when (kind) {
            0 -> {
                // A null target makes kind 0 do nothing, and a target of any other type fails this
                // cast.
                val manager = target as TextFieldSelectionManager?
                if (manager != null) {
                    val firstState = manager.d
                    if (firstState != null) {
                        // Both writes store a TextRange built from the single value TextRange.b,
                        // so its start and end are equal.
                        firstState.y.setValue(TextRange(TextRange.b))
                    }
                    // d is read again here instead of reusing firstState, so this write uses
                    // whatever d holds at this moment.
                    val secondState = manager.d
                    if (secondState != null) {
                        secondState.x.setValue(TextRange(TextRange.b))
                    }
                }
            }

            1 -> throw NullPointerException()
            else -> {
                (target as Job).cancel()
            }
        }
    }
}
