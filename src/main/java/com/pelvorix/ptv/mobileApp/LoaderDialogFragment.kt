/*
 * Shows a full-screen, non-cancelable loading dialog whose text comes from the ARG_MESSAGE
 * argument. onCreateDialog builds the dialog and its content view, and onStart then stretches the
 * window across the whole screen.
 */
package com.pelvorix.ptv.mobileApp

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelvorix.ptv.R

open class LoaderDialogFragment : androidx.fragment.app.DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        isCancelable = false
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_loader, null)
        val textView = view.findViewById<TextView>(R.id.messageText)

        // With no arguments, or no string under ARG_MESSAGE, the default loading text is shown.
        val message = arguments?.getString(ARG_MESSAGE) ?: getString(R.string.loading)
        textView.text = message

        dialog.setOnKeyListener(BackKeyDismissListener(dialog, this))

        dialog.setContentView(view)

        // A transparent window background lets only the inflated layout's own background show.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onStart() {
        super.onStart()

        // This runs after super.onStart(), so the dialog's window already exists.
        dialog?.window?.setLayout(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )
    }

    companion object {
        const val ARG_MESSAGE = "arg_message"
    }
}
