/*
 * Shows the signed-in account's profile, network provider and download speed, and keeps them
 * refreshed while the fragment's view exists. onCreateView creates the binding that every later
 * step writes to. onViewCreated then starts three loops. One reloads the account through the
 * shared MainViewModel. One renders each Success state into the views. One runs a speed test every
 * minute. Each rendered account also refreshes the provider and speed lines through the companion
 * helpers. Those helpers need a live view. The support number is kept in Config so the support
 * button dials the latest value at click time.
 */
package com.pelvorix.ptv.mobileApp.mobileaccount

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope

import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.FragmentAccountBinding
import com.pelvorix.ptv.model.AccountRequest
import com.pelvorix.ptv.model.SpeedTestManager
import com.pelvorix.ptv.model.TokenManager
import com.pelvorix.ptv.tvApp.MainViewModel
import com.pelvorix.ptv.tvApp.MainViewModelFactory
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.util.DeviceInfoUtil
import com.pelvorix.ptv.util.UiState
import com.pelvorix.ptv.utils.ToastHelper

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountFragment : Fragment() {
    /**
     * Set in onCreateView. Reading it earlier, or from the companion helpers before that, throws
     * because it is lateinit.
     */
    internal lateinit var binding: FragmentAccountBinding // ViewBinding

    /**
     * Assigned from the application's container in onViewCreated, so it is only usable after that
     * point.
     */
    lateinit var tokenManager: TokenManager
    /**
     * Scoped to the host activity, so other fragments of that activity get the same instance. The
     * factory is only used when that instance is first created.
     */
    private val viewModel: MainViewModel by activityViewModels {
        MainViewModelFactory((requireActivity().application as PtvApplication).appContainer.repository)
    }

    companion object {
        /**
         * Takes the fragment explicitly and writes to its binding and viewLifecycleOwner. Call it
         * only while the fragment's view exists.
         */
        private fun displayNetworkInfo(fragment: AccountFragment) {
            val context = fragment.requireContext()

            var networkStatus = "Անհայտ ինտերնետ մատակարար"

            // Any failure while querying connectivity or telephony drops back to the fallback
            // label instead of crashing.
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork)

                // Check network type and get appropriate information
                networkStatus = when {
                    // "WiFi Network" is a marker checked below to start the provider lookup.
                    // Changing this text without changing that comparison stops the lookup.
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ->
                        "WiFi Network"  // We'll update this with ISP name asynchronously

                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> {
                        // Get cellular operator name
                        val telephonyManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        // A blank operator name, as with no SIM, falls through to the cellular
                        // fallback label.
                        telephonyManager.networkOperatorName.takeIf { it.isNotBlank() }
                            ?: "Անհայտ բջջային օպերատոր"
                    }

                    else -> "Անհայտ ինտերնետ մատակարար"
                }
            } catch (e: Exception) {
                networkStatus = "Անհայտ ինտերնետ մատակարար"
            }

            // Update UI immediately
            fragment.binding.providerText.text = "Մատակարար: $networkStatus"

            // Fetch ISP name asynchronously if it's a WiFi network
            if (networkStatus == "WiFi Network") {
                // Tied to the view lifecycle, so the request is cancelled when the view is
                // destroyed. The label update after withContext runs back on the main thread.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        val ispName = withContext(Dispatchers.IO) {
                            try {
                                // The endpoint can be overridden through the ptv.ipinfo.url system
                                // property, with a built-in default otherwise.
                                val url = URL(System.getProperty("ptv.ipinfo.url", "https://ipinfo.io/org"))
                                val connection = url.openConnection() as HttpURLConnection
                                connection.requestMethod = "GET"
                                // Both connect and read are capped at 5 seconds, so a slow network
                                // yields the fallback label rather than a long hang.
                                connection.connectTimeout = 5000
                                connection.readTimeout = 5000

                                // The first space-separated word of the reply is dropped and the
                                // rest rejoined. "AS1 Foo Bar" becomes "Foo Bar", and a one-word
                                // reply becomes an empty name. use closes the reader.
                                BufferedReader(
                                    InputStreamReader(connection.inputStream)
                                ).use { reader ->
                                    reader.readText()
                                        .trim()
                                        .split(" ")
                                        .drop(1)
                                        .joinToString(" ")
                                }
                            } catch (e: Exception) {
                                "Անհայտ ինտերնետ մատակարար"
                            }
                        }

                        // The inner catch already maps request errors to the fallback label. The
                        // outer catch only guards this final UI write.
                        fragment.binding.providerText.text = "Մատակարար: $ispName"
                    } catch (e: Exception) {
                        // Keep the basic "WiFi Network" status if ISP fetch fails
                    }
                }
            }
        }

        private fun updateSpeedTestResult(fragment: AccountFragment) {
            // Only displays whatever result SpeedTestManager last stored; it does not start a
            // test.
            fragment.binding.speedText.text = "Արագություն: ${SpeedTestManager.getLastSpeedResult()}"
        }
    }

    /** @noinspection MissingInflatedId*/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_account, container, false)

        binding = FragmentAccountBinding.bind(view)

        return view
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Initialize TokenManager
        val appContainer = (requireActivity().application as PtvApplication).appContainer
        tokenManager = appContainer.tokenManager

        // Start periodic account info loading
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends this loop while the fragment is below STARTED. The loop
            // ends only when the view lifecycle is destroyed and the coroutine is cancelled.
            while (true) {
                viewModel.loadAccount()
                kotlinx.coroutines.delay(300_000) // 5 minutes
            }
        }

        // Start periodic UI state updates
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Loading states are filtered out first. Idle changes nothing, so the screen keeps the
            // last rendered account.
            viewModel.uiStateFlow.collect { state ->
                if(state !is UiState.Loading) {
                    when (state) {
                        is UiState.Loading, is UiState.Idle -> {}
                        is UiState.Error -> {
                            ToastHelper.showToast(requireContext(), "")
                        }

                        is UiState.Success -> {
                            // The Success payload must be an AccountRequest; any other type makes
                            // this cast throw.
                            val accountInfo = state.data as AccountRequest

                            val userProfile = accountInfo.user_profile
                            val user = userProfile.user

                            binding.nameText.typeface =
                                Typeface.create("sans-serif", Typeface.BOLD)
                            binding.nameText.text = userProfile.first_name

                            binding.usernameText.text = "Օգտանուն: ${user.username}"

                            binding.versionText.text = "Version 9.1.2"

                            binding.supportButton.apply {
                                // Only the exact strings VISIBLE, INVISIBLE and GONE are
                                // recognised. Any other value, including null, hides the button.
                                visibility = when (userProfile.visibility_chat) {
                                    "VISIBLE" -> View.VISIBLE
                                    "INVISIBLE" -> View.INVISIBLE
                                    "GONE" -> View.GONE
                                    else -> View.GONE
                                }

                                // The support values are read from Config when the button is
                                // clicked, not when this listener is set. A support text starting
                                // with "+" is dialled first. Otherwise supportNumberText is used
                                // if present. With neither, the click does nothing.
                                setOnClickListener {
                                    if (!Config.supportText.isNullOrEmpty() && Config.supportText!!.startsWith("+"))
                                        startActivity(
                                            Intent(
                                                Intent.ACTION_DIAL,
                                                "tel:${Config.supportText}".toUri()
                                            )
                                        )
                                    else
                                        if(Config.supportNumberText != null)
                                            startActivity(Intent(Intent.ACTION_DIAL, "tel:${Config.supportNumberText}".toUri()))
                                }
                            }

                            val manufacturer = Build.MANUFACTURER
                            val model = Build.MODEL
                            val deviceName = "$manufacturer $model"

                            val ipAddress = DeviceInfoUtil.getLocalIpv4Address()

                            // Dynamically set badge text, background color, and adjust layout
                            if (userProfile.has_active_payments) {
                                binding.subscriptionText.apply {
                                    text = "Բաժանորդագրություն: Ակտիվ"
                                    setBackgroundResource(R.drawable.rounded_green_button)
                                    setTextColor(requireContext().getColor(android.R.color.white)) // Text color for green

                                    setPadding(10, 12, 10, 12)
                                    textSize = 16f
                                    setTypeface(typeface, Typeface.BOLD)
                                }
                            } else {
                                binding.subscriptionText.apply {
                                    text = "Բաժանորդագրություն: Չկա"
                                    setBackgroundResource(R.drawable.rounded_red_button)
                                    setTextColor(requireContext().getColor(android.R.color.white)) // Text color for red

                                    setPadding(10, 12, 10, 12)
                                    textSize = 16f
                                    setTypeface(typeface, Typeface.BOLD)
                                }
                            }

                            binding.telephoneText.text = "Հեռախոսահամար: ${userProfile.telephone}"

                            binding.tariffText.text = "Սակագին: ${userProfile.tariff}"

                            binding.addressText.text = "Հասցե: ${userProfile.address}"

                            binding.supportText.text = "Կապ մեզ հետ: ${userProfile.support}"
                            // Stored globally so the support button's click handler dials the most
                            // recently loaded value.
                            Config.supportText = userProfile.support

                            binding.deviceText.text = "Սարք: $deviceName"

                            binding.ipText.text = "IP Հասցե: $ipAddress"

                            // The listener is replaced on every Success and captures that
                            // emission's profile. An empty or null website makes the click a
                            // no-op.
                            binding.websiteButton.setOnClickListener {
                                if(!userProfile.personal_website.isNullOrEmpty()) {
                                    val urlString = userProfile.personal_website
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = urlString.toUri()
                                    startActivity(intent)
                                }
                            }

                            // Every account refresh also re-reads the network and re-fetches the
                            // Wi-Fi provider name.
                            displayNetworkInfo(this@AccountFragment)
                            updateSpeedTestResult(this@AccountFragment)
                        }
                    }
                }
            }
        }

        // Unlike the account loop, this one uses plain launch. It keeps running while the fragment
        // is stopped, as long as the view exists. Its first test runs immediately.
        viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                SpeedTestManager.testDownloadSpeed()  // Update speed test
                displayNetworkInfo(this@AccountFragment)    // Update network info
                updateSpeedTestResult(this@AccountFragment)    // Update speed test result
                kotlinx.coroutines.delay(60_000) // 1 minute
            }
        }

        // Each tap launches a separate coroutine, so repeated taps can run several tests at the
        // same time as the periodic loop.
        binding.speedTestButton.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                SpeedTestManager.testDownloadSpeed()
                displayNetworkInfo(this@AccountFragment)
                updateSpeedTestResult(this@AccountFragment)
            }
        }

        // The listener receives this fragment and the value 2.
        binding.logoutButton.setOnClickListener(AccountClickListener(this, 2))
    }
}
