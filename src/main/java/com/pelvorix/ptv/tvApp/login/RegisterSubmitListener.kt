/*
 * Validates the registration form on click and, if it passes, starts the registration request in
 * the fragment's lifecycle coroutine scope. Every field is read and trimmed first. The checks then
 * run in a fixed order, and the first failure shows a single toast and returns, leaving the button
 * enabled. Only after all checks pass is the button disabled and the progress bar shown.
 * RegisterResponseRunnable, which takes the same button and bar, undoes both when a reply is
 * handled.
 */
package com.pelvorix.ptv.tvApp.login

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.lifecycle.lifecycleScope

import com.pelvorix.ptv.R
import com.pelvorix.ptv.utils.ToastHelper

import kotlinx.coroutines.launch

class RegisterSubmitListener(
    private val firstNameInput: EditText,
    private val lastNameInput: EditText,
    private val emailInput: EditText,
    private val phoneInput: EditText,
    private val spinner: Spinner,
    private val passwordInput: EditText,
    private val repeatPasswordInput: EditText,
    private val fragment: RegisterDialogFragment,
    private val submitButton: Button,
    private val progressBar: ProgressBar,
    private val dialog: AlertDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Because of trimming, a field of only spaces counts as empty below, and passwords lose
        // their leading and trailing spaces before being sent.
        val firstName = firstNameInput.text.toString().trim()
        val lastName = lastNameInput.text.toString().trim()
        val email = emailInput.text.toString().trim()
        val phone = phoneInput.text.toString().trim()
        val payment = spinner.selectedItem.toString().trim()
        val password = passwordInput.text.toString().trim()
        val repeatPassword = repeatPasswordInput.text.toString().trim()

        // Validate all fields are filled
        if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() ||
            phone.isEmpty() || payment.isEmpty() || password.isEmpty() || repeatPassword.isEmpty()) {
            ToastHelper.showToast(fragment.context, fragment.getString(R.string.please_fill_all_fields))
            return
        }

        // Validate field contents
        if (RegisterDialogFragment.containsBadWord(firstName)) {
            ToastHelper.showToast(fragment.context, "Անվավեր անուն է: Խնդրում ենք գրել ճիշտ անուն։")
            return
        }
        if (RegisterDialogFragment.containsBadWord(lastName)) {
            ToastHelper.showToast(fragment.context, "Անվավեր ազգանուն է: Խնդրում ենք գրել ճիշտ ազգանուն։")
            return
        }
        if (RegisterDialogFragment.containsBadWord(email)) {
            ToastHelper.showToast(fragment.context, "Անվավեր հասցե է: Խնդրում ենք գրել ճիշտ հասցե։")
            return
        }
        if (RegisterDialogFragment.containsBadWord(password)) {
            ToastHelper.showToast(fragment.context, "Անվավեր օգտանուն է: Խնդրում ենք գրել ճիշտ օգտանուն։")
            return
        }
        if (RegisterDialogFragment.containsBadWord(repeatPassword)) {
            ToastHelper.showToast(fragment.context, "Անվավեր գաղտնաբառ է: Խնդրում ենք գրել ճիշտ գաղտնաբառ։")
            return
        }


        // Show loading indicator and disable submit button
        submitButton.isEnabled = false
        progressBar.visibility = View.VISIBLE

        // The coroutine is tied to the fragment's lifecycle and is cancelled if the fragment is
        // destroyed. Both password values are passed on as entered, without being compared here.
        fragment.lifecycleScope.launch {
            fragment.sendRegisterRequest(
                firstName, lastName, email, phone, payment,
                password, repeatPassword, dialog, submitButton, progressBar
            )
        }

    }
}
