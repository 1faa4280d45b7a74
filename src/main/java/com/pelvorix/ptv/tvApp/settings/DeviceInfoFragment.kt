/*
 * Builds a read-only device report for the settings screen. It gathers build properties, RAM
 * figures from ActivityManager and data-partition sizes from StatFs, and formats byte counts as
 * gigabytes with a local helper. The whole text is shown in one padded TextView made in code, with
 * no layout file.
 */
package com.pelvorix.ptv.tvApp.settings

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class DeviceInfoFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // setPadding takes raw pixels, not dp, so the padding's physical size changes with screen
        // density.
        val textView = TextView(requireContext()).apply {
            setPadding(50, 50, 50, 50)
        }

        val activityManager =
            requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val memoryInfo = ActivityManager.MemoryInfo()
        // getMemoryInfo fills memoryInfo in place, and the report reads totalMem and availMem from
        // it below.
        activityManager.getMemoryInfo(memoryInfo)

        fun format(size: Long): String {
            // Divides by 1024^3, so 2147483648 bytes becomes 2.0 and prints as 2.00 GB, with a
            // decimal separator that follows the default locale.
            val gb = size / (1024.0 * 1024 * 1024)
            return "%.2f GB".format(gb)
        }

        // Storage info
        val stat = StatFs(Environment.getDataDirectory().path)
        // Block size times block count gives the data partition's total bytes, and both values are
        // Long so large volumes don't overflow.
        val totalStorage = stat.blockSizeLong * stat.blockCountLong
        // availableBlocksLong counts only blocks the app may use, so reserved space is left out of
        // the free figure.
        val freeStorage = stat.blockSizeLong * stat.availableBlocksLong

        // Android SDK
        val sdk = Build.VERSION.SDK_INT

        // Serial
        val serial = try {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                Build.getSerial()
            else
                @Suppress("DEPRECATION") Build.SERIAL)!!
        } catch (e: Exception) {
            "N/A"
        }

        // Each heading after the first starts with a newline, which leaves a blank line between
        // sections, and the labels are padded to the same width.
        val info = buildString {
            appendLine("📱 ՍԱՐՔ")
            appendLine("════════════════════")
            appendLine("Արտադրող     : ${Build.MANUFACTURER}")
            appendLine("Բրենդ        : ${Build.BRAND}")
            appendLine("Մոդել        : ${Build.MODEL}")
            appendLine("Սարք         : ${Build.DEVICE}")
            appendLine("Hardware     : ${Build.HARDWARE}")
            appendLine("Serial       : $serial")

            appendLine("\n🤖 ANDROID")
            appendLine("════════════════════")
            appendLine("Version      : ${Build.VERSION.RELEASE}")
            appendLine("SDK          : $sdk")
            appendLine("Build        : ${Build.ID}")
            appendLine("Fingerprint  : ${Build.FINGERPRINT}")

            appendLine("\n\u2699\uFE0F CPU / ABI")
            appendLine("════════════════════")
            // SUPPORTED_ABIS is ordered by preference and joined with commas.
            appendLine("ABI          : ${Build.SUPPORTED_ABIS.joinToString()}")
            appendLine("Board        : ${Build.BOARD}")
            appendLine("Bootloader   : ${Build.BOOTLOADER}")

            appendLine("\n💾 ՀԻՇՈՂՈՒԹՅՈՒՆ")
            appendLine("════════════════════")
            appendLine("RAM Total    : ${format(memoryInfo.totalMem)}")
            appendLine("RAM Free     : ${format(memoryInfo.availMem)}")
            appendLine("Storage Total: ${format(totalStorage)}")
            appendLine("Storage Free : ${format(freeStorage)}")

            appendLine("\n📊 SYSTEM")
            appendLine("════════════════════")
            appendLine("Host         : ${Build.HOST}")
            appendLine("User         : ${Build.USER}")
            appendLine("Tags         : ${Build.TAGS}")
            appendLine("Type         : ${Build.TYPE}")
        }

        textView.text = info

        return textView
    }
}
