/*
 * Whichever dialog button is pressed, clears the fragment's token manager session first, then
 * calls its logout with a message.
 */
package com.pelvorix.ptv.mobileApp.mobileaccount

import android.content.DialogInterface

class LogoutClickListener(private val fragment: AccountFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.tokenManager.clearSession()
        fragment.tokenManager.logout("Դուք դուրս եկաք ձեր հաշվից։")
    }
}
