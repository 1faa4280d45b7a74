/*
 * Shows a payment prompt with a message and a pay button. The message comes from the ARG_MESSAGE
 * string argument when one is present, and otherwise from a string resource. Clicks on the button
 * go to a SwitchClickListener built with the value 2 and this fragment.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.SwitchClickListener

class PaymentFragment : Fragment() {

    companion object {
        private const val ARG_MESSAGE = "arg_message"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_payment, container, false)

        val messageTextView = view.findViewById<TextView>(R.id.paymentMessage)
        val payNowButton = view.findViewById<Button>(R.id.payNowButton)

        // Also falls back to the resource when arguments exist but hold no string under the key,
        // as with the argument-less instance TvMobileFragment adds.
        val message = arguments?.getString(ARG_MESSAGE) ?: getString(R.string.payment_required_message)
        messageTextView.text = message

        payNowButton.setOnClickListener(SwitchClickListener(2, this))

        return view
    }
}
