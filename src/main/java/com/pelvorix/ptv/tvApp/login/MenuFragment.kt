package com.pelvorix.ptv.tvApp.login

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Shown by [LoginActivity] once login succeeds; it has no window of its own and opens the main
 * screen in place of the login screen.
 */
class MenuFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
        (requireActivity() as LoginActivity).openMainActivity()
    }
}
