package com.pelvorix.ptv.base

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.leanback.app.ErrorSupportFragment
import com.pelvorix.ptv.R

/**
 * Leanback error screen: shows the message from the "arg_custom_message" argument (or the default
 * one) and, unless "arg_is_payment_required" is set, a button that runs the retry action.
 */
class ErrorFragment : ErrorSupportFragment() {

    /** Told when the user presses the retry button. */
    interface ErrorFragmentListener {
        fun onRetry()
    }

    private var retryListener: ErrorFragmentListener? = null

    /** The action the retry button runs; null until [setRetryAction] is called. */
    val retryAction: ErrorFragmentListener?
        get() = retryListener

    fun setRetryAction(listener: ErrorFragmentListener) {
        retryListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.lb_ic_sad_cloud)
        message = arguments?.getString(ARG_CUSTOM_MESSAGE) ?: getString(R.string.error_fragment_message)
        // A payment problem is not solved by trying again, so no button is shown for it.
        if (arguments?.getBoolean(ARG_IS_PAYMENT_REQUIRED) != true) {
            buttonText = getString(R.string.dismiss_error)
            buttonClickListener = SwitchClickListener(0, this)
        }
    }

    private companion object {
        const val ARG_CUSTOM_MESSAGE = "arg_custom_message"
        const val ARG_IS_PAYMENT_REQUIRED = "arg_is_payment_required"
    }
}
