/*
 * Routing activity that picks a main screen from the detected device type and then finishes
 * itself. TV and tablet devices open MainActivity, and phones open MainMobileActivity.
 */
package com.pelvorix.ptv

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.tvApp.MainActivity

class LauncherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val deviceType = detectDeviceType(this)

        when (deviceType) {
            DeviceType.TV,
            DeviceType.TABLET -> {
                val intent = Intent(this, MainActivity::class.java).apply {
                    // NEW_TASK together with CLEAR_TASK clears the existing task before the target
                    // starts, so this launcher is not left beneath it.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) // Prevent duplicate task instances
                }
                startActivity(intent)
                finish()
                // Returns right after its own finish(); the mobile branch instead reaches the
                // finish() at the end.
                return
            }
            DeviceType.MOBILE -> {
                val intent = Intent(this, MainMobileActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) // Prevent duplicate task instances
                }
                startActivity(intent)
            }
        }

        finish() // IMPORTANT: Prevent this Activity from staying in memory
    }
}
