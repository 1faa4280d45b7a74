/*
 * Handles the login screen's buttons, with behavior chosen by the action code given at
 * construction: 0 opens the registration dialog, and any other value hides the soft keyboard and
 * then calls LoginActivity.attemptLogin.
 */
package com.pelvorix.ptv.tvApp.login

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class LoginButtonClickListener(
    private val activity: LoginActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Open the RegisterDialogFragment as a DialogFragment
                val registerDialog = RegisterDialogFragment()
                registerDialog.show(activity.supportFragmentManager, "RegisterDialog")
            }
            else -> {
                // Hide the keyboard before attempting to log in
                try {
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // If nothing has focus, the window token is null. Any exception here is only
                    // printed, so the login attempt below still runs.
                    imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                activity.attemptLogin()
            }
        }

    }
}
