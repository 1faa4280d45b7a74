package com.pelvorix.ptv

import android.app.ProgressDialog
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.pelvorix.ptv.tvApp.MainActivity

class ForceUpdateManager(val activity: MainActivity) {

    val updateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)
    val REQUEST_CODE = 1001
    /**
     * Null until startUpdate runs. The polling task uses safe calls, so a missing dialog is
     * skipped.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Shows a non-cancelable 0–100 dialog, starts the update, then polls on a background thread so
     * its sleeps never block the UI.
     */
    fun startUpdate(updateInfo: AppUpdateInfo) {
        // Show a progress dialog
        progressDialog = ProgressDialog(activity).apply {
            setTitle("Թարմացում")
            setMessage("Ներբեռնում է վերջին տարբերակը...")
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(false) // Prevents the user from closing the dialog
            max = 100
            show()
        }

        // Start the update process
        updateManager.startUpdateFlowForResult(updateInfo, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), REQUEST_CODE)

        // Monitor progress
        Thread(UpdateCheckTask(this, 0)).start()
    }

    /** True when the store offers a newer version that may be installed as an immediate update. */
    fun isImmediateUpdateAllowed(updateInfo: AppUpdateInfo): Boolean =
        updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
            updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
}
