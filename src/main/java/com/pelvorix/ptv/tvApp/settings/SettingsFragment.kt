/*
 * Builds a scrollable settings screen in code with two text blocks, one for the signed-in account
 * and one for device facts. The account block fills asynchronously: the fragment collects the
 * shared view model's UI state flow for as long as its view is started, and a Success state is
 * rendered into the user text. The device block is filled once, synchronously, from Build
 * constants, ActivityManager memory figures and StatFs storage counts. Byte totals go through the
 * companion's gigabyte formatter.
 */
package com.pelvorix.ptv.tvApp.settings

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.pelvorix.ptv.model.AccountRequest
import com.pelvorix.ptv.tvApp.MainViewModel
import com.pelvorix.ptv.util.UiState

import kotlinx.coroutines.launch

class SettingsFragment : Fragment() {
    /**
     * Scoped to the host activity, so this fragment shares one MainViewModel instance with
     * anything else in that activity.
     */
    val viewModel by activityViewModels<MainViewModel>()
    private lateinit var tvUser: TextView
    private lateinit var tvDevice: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val scrollView = ScrollView(requireContext())
        val container = LinearLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            // setPadding takes raw pixels, so the visual margin varies with screen density.
            setPadding(40, 40, 40, 40)
        }

        tvUser = TextView(requireContext()).apply {
            textSize = 18f
            // Adds 8 pixels of extra spacing and multiplies the line height by 1.2.
            setLineSpacing(8f, 1.2f)
        }

        tvDevice = TextView(requireContext()).apply {
            textSize = 16f
            setLineSpacing(8f, 1.2f)
        }
        // A vertical LinearLayout gives children without explicit params a match-parent width, so
        // this gravity centres each line across the whole screen width.
        tvUser.gravity = Gravity.CENTER_HORIZONTAL
        tvDevice.gravity = Gravity.CENTER_HORIZONTAL
        container.addView(tvUser)
        container.addView(tvDevice)
        scrollView.addView(container)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled below it, so a
            // backgrounded screen stops collecting and reading resumes on return.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiStateFlow.collect {
                    when(it){
                            is UiState.Loading ->{
                            }
                            is UiState.Success ->{
                                // Expects every Success on this flow to carry an AccountRequest;
                                // any other payload type would throw at this cast.
                                val account= it.data as AccountRequest
                                val userProfile = account.user_profile
                                val username = "Օգտանուն : ${userProfile.user.username}"
                                val firstName = "Անուն : ${userProfile.first_name}"
                                val phone = "Հեռախոսահամար : ${userProfile.telephone}"
                                val address = "Հասցե : ${userProfile.address}"
                                val tariff = "Վճարման գումար :  ${userProfile.tariff} դրամ"
                                tvUser.text = "👤 Օգտատեր\n════════════════════\n" +
                                        "$username\n$firstName\n$phone\n$address\n$tariff\n\n"
                            }

                            is UiState.Error ->{
                            }
                            else -> {}

                        }
                }
            }
        }
        // The result of this request reaches tvUser only through the collector above, not through
        // a return value.
        viewModel.loadAccount()

        // Device Info
        val am = requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memInfo)

        val stat = StatFs(Environment.getDataDirectory().path)
        // Example: 4096-byte blocks times 2,000,000 blocks is 8,192,000,000 bytes, shown as 7.63
        // GB.
        val total = stat.blockSizeLong * stat.blockCountLong
        // Uses available blocks, the space usable by apps, which can be less than the raw free
        // block count.
        val free = stat.blockSizeLong * stat.availableBlocksLong

        tvDevice.text = buildString {
            appendLine("📱 ՍԱՐՔ")
            appendLine("════════════════════")
            appendLine("Արտադրող     : ${Build.MANUFACTURER}")
            appendLine("Բրենդ        : ${Build.BRAND}")
            appendLine("Մոդել        : ${Build.MODEL}")
            appendLine("Սարք         : ${Build.DEVICE}")
            appendLine("Սարքավորումներ     : ${Build.HARDWARE}")
            // On API 26 and above getSerial is used, and it throws a SecurityException without
            // phone-state permission; any exception here falls back to N/A.
            val serial = try { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Build.getSerial() else Build.SERIAL } catch (e: Exception) { "N/A" }
            appendLine("Սերիալ       : $serial")
            appendLine()
            appendLine("🤖 ԱՆԴՐՈԻԴ")
            appendLine("════════════════════")
            appendLine("Տարբերակ      : ${Build.VERSION.RELEASE}")
            appendLine("SDK          : ${Build.VERSION.SDK_INT}")
            appendLine("Build        : ${Build.ID}")
            appendLine("Fingerprint  : ${Build.FINGERPRINT}")
            appendLine()
            appendLine("⚙️ CPU / ABI")
            appendLine("════════════════════")
            // joinToString uses its default comma-and-space separator.
            appendLine("ABI          : ${Build.SUPPORTED_ABIS.joinToString()}")
            appendLine("Board        : ${Build.BOARD}")
            appendLine("Bootloader   : ${Build.BOOTLOADER}")
            appendLine()
            appendLine("💾 ՀԻՇՈՂՈՒԹՅՈՒՆ")
            appendLine("════════════════════")
            appendLine("RAM Total    : ${formatGigabytes(memInfo.totalMem)}")
            appendLine("RAM Free     : ${formatGigabytes(memInfo.availMem)}")
            appendLine("Storage Total: ${formatGigabytes(total)}")
            appendLine("Storage Free : ${formatGigabytes(free)}")
            appendLine()
            appendLine("📊 ՀԱՄԱԿԱՐԳ")
            appendLine("════════════════════")
            appendLine("Host         : ${Build.HOST}")
            appendLine("User         : ${Build.USER}")
            appendLine("Tags         : ${Build.TAGS}")
            appendLine("Type         : ${Build.TYPE}")
        }
        return scrollView
    }

    companion object {
        private fun formatGigabytes(bytes: Long): String {
            // Divides by 1024 cubed, so 2,147,483,648 bytes gives exactly 2.00 GB.
            val gb = bytes.toDouble() / (1024.0 * 1024 * 1024)
            // String.format uses the default locale, so some locales show a comma as the decimal
            // separator.
            return String.format("%.2f GB", gb)
        }
    }
}
