package com.pelvorix.ptv.mobileApp.mobiletv

import android.app.Dialog
import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Key listener of the message dialog: the back key closes the dialog and its fragment.
 */
class DialogKeyListener(private val dialog: Dialog, private val fragment: MessageDialogFragment) :
    DialogInterface.OnKeyListener {
    override fun onKey(dialogInterface: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            dialog.dismiss()
            fragment.dismissAllowingStateLoss()
            return true
        }
        return false
    }
}
