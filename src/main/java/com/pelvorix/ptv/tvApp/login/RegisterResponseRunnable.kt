/*
 * Applies a registration reply to the dialog. It hides the progress bar, re-enables the submit
 * button, picks a toast message by HTTP status, and finally closes the response body.
 */
package com.pelvorix.ptv.tvApp.login

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import com.pelvorix.ptv.R

import okhttp3.Response

class RegisterResponseRunnable(
    private val progressBar: ProgressBar,
    private val submitButton: Button,
    private val response: Response,
    private val fragment: RegisterDialogFragment,
    private val dialog: AlertDialog
) : Runnable {

    override fun run() {
        progressBar.visibility = View.GONE
        submitButton.isEnabled = true
        val code = response.code
        // Only a 2xx status closes the dialog. On any error status the dialog stays open with its
        // fields intact, so the user can correct them and submit again.
        if (code in 200..299) { // Success
            val successMessage = fragment.getString(R.string.registration_success)
            fragment.showToast(successMessage)
            dialog.dismiss() // Close the modal window
        } else if (code == 400) { // Bad request
            val errorMessage = "Սխալ տվյալներ՝ ստուգեք դաշտերը։"
            fragment.showToast(errorMessage)
        } else if (code == 403) { // Forbidden
            val errorMessage = "Հարցումն արգելված է: Խնդրում ենք կրկին փորձել ավելի ուշ:"
            fragment.showToast(errorMessage)
        } else if (code == 500) { // Error
            val errorMessage = fragment.getString(R.string.registration_error)
            fragment.showToast(errorMessage)
        } else { // server is not available
            val errorMessage = fragment.getString(R.string.registration_un_reachable)
            fragment.showToast(errorMessage)
        }

        // Am nevoie s-o inchid
        response.body?.close()
    }

}
