package com.pelvorix.ptv.tvApp

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.ErrorFragment

/**
 * Error screen for the TV app.
 *
 * Displays an [ErrorFragment] with a custom message, or a default message
 * when none is given.
 *
 * Extras:
 * - [EXTRA_ERROR_MESSAGE] — custom error text to display
 */

class BrowseErrorActivity : FragmentActivity() {

    companion object {
        const val EXTRA_ERROR_MESSAGE = "extra_error_message"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Get error message from intent or use default
        val errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE)
            ?: getString(R.string.error_fragment_message)

        // Create error fragment and pass the error message
        val errorFragment = ErrorFragment()
        // The argument keys are plain string literals, so they must stay identical to the keys
        // ErrorFragment reads.
        val args = Bundle()
        args.putString("arg_custom_message", errorMessage)
        args.putBoolean("arg_is_payment_required", false)
        errorFragment.arguments = args

        // Set up retry action
        errorFragment.setRetryAction(object : ErrorFragment.ErrorFragmentListener {
            // Retry only closes this activity and returns to whatever launched it; nothing is
            // reloaded here.
            override fun onRetry() {
                finish()
            }
        })

        // Using replace on android.R.id.content puts the fragment in the window's root view
        // without a layout file.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, errorFragment)
            .commit()
    }
}
