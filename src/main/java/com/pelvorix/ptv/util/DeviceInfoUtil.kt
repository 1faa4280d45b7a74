package com.pelvorix.ptv.util

import android.content.Context
import android.os.Build
import com.pelvorix.ptv.model.DeviceInfo
import com.pelvorix.ptv.model.SpeedTestManager
import com.pelvorix.ptv.tvApp.login.RegisterDialogFragment
import java.io.File

/**
 * Gathers what the app reports about this device: its IPv4 address, internet provider, measured
 * download speed, model, and the crash report that CrashReportHandler left in unsent_crash.txt.
 */
object DeviceInfoUtil {

    private const val CRASH_REPORT_FILE = "unsent_crash.txt"

    /** The first non-loopback IPv4 address of this device, or null when there is none. */
    fun getLocalIpv4Address(): String? = RegisterDialogFragment.getLocalIpAddress()

    /**
     * Runs the speed test and the provider look-up over the network, so it takes a few seconds;
     * the crash report is null when no crash was recorded.
     */
    suspend fun collectDeviceInfo(context: Context): DeviceInfo {
        SpeedTestManager.testDownloadSpeed()
        val crashFile = File(context.filesDir, CRASH_REPORT_FILE)
        return DeviceInfo(
            ip_address = getLocalIpv4Address(),
            isp = RegisterDialogFragment.getISPFromIP(),
            internet_speed = SpeedTestManager.getLastSpeedResult(),
            device_model = "${Build.MANUFACTURER} ${Build.MODEL}",
            crash_report = if (crashFile.exists()) crashFile.readText() else null
        )
    }
}
