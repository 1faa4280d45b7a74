package com.pelvorix.ptv.tvApp.login

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class FocusKeyboardRunnable(
    private val editText: EditText,
    private val action: Int
) : Runnable {
    override fun run() {
        // Action 0 only focuses. Action 1 defers to action 2 on a later pass of the view's queue.
        // Any value above 2 clears focus and hides the keyboard.
        when (action) {
            0 -> {
                editText.requestFocus()
            }
            1 -> {
                // Post a new Runnable to re-focus the EditText
                editText.post(FocusKeyboardRunnable(editText, 2))
            }
            2 -> {
                editText.requestFocus()

                // Display the soft keyboard after focus is established
                val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // This comes after requestFocus because showSoftInput acts on the focused view.
                imm.showSoftInput(editText, 0)
            }

            else -> {
                // Clear focus and hide keyboard
                editText.clearFocus()

                // Hide the soft keyboard
                val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, 0)
            }
        }
    }
}
