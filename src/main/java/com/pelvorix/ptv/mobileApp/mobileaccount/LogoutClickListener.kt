package com.pelvorix.ptv.mobileApp.mobileaccount

import android.content.DialogInterface

class LogoutClickListener(private val fragment: AccountFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Stored auth data is cleared before logout runs with a fixed message.
        this@LogoutClickListener.fragment.tokenManager.clearSession()
        this@LogoutClickListener.fragment.tokenManager.logout("Դուք դուրս եկաք ձեր հաշվից։")
    }
}
