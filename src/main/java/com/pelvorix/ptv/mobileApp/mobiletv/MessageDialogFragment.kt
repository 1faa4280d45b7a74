/*
 * Shows a full-screen, non-cancelable message dialog whose text comes from the ARG_MESSAGE
 * argument or a default string, with key events routed to DialogKeyListener. onCreateDialog builds
 * the dialog, then onStart stretches its window to fill the screen.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.pelvorix.ptv.R

class MessageDialogFragment : androidx.fragment.app.DialogFragment() {

    override fun onStart() {
        super.onStart()
        // Done here rather than in onCreateDialog because the window must already be set up when
        // the layout is applied.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside touches do not cancel this dialog.
        isCancelable = false
        val dialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        val view = requireActivity().layoutInflater.inflate(R.layout.tv_alert_dialog, null)

        val textView = view.findViewById<TextView>(R.id.textMessage)
        // A missing arguments bundle and a missing key both fall back to the default message.
        val message = arguments?.getString(ARG_MESSAGE) ?: getString(R.string.default_dialog_message)
        textView.text = message

        val keyListener = DialogKeyListener(dialog, this)
        dialog.setOnKeyListener(keyListener)

        dialog.setContentView(view)
        // A transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return dialog
    }

    companion object {
        const val ARG_MESSAGE = "arg_message"
    }
}
