package com.pelvorix.ptv

/**
 * Type 0 polls every 300 ms on a background thread. Any other type dismisses the dialog and
 * completes the update.
 */
class UpdateCheckTask(
    private val manager: ForceUpdateManager,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                // Poll the update state until the download is complete
                var isDownloading = true
                // The callback captures isDownloading and sets it false only once progress reaches
                // 100.
                while (isDownloading) {
                    val appUpdateInfoTask = manager.updateManager.appUpdateInfo

                    appUpdateInfoTask.addOnSuccessListener { updateInfo ->

                        // Percent of the download so far; 0 until the total size is known.
                        val total = updateInfo.totalBytesToDownload()
                        val progress = if (total > 0) (updateInfo.bytesDownloaded() * 100 / total).toInt() else 0

                        // Update UI on main thread
                        manager.activity.runOnUiThread {
                            manager.progressDialog?.progress = progress
                        }
                        if (progress >= 100) {
                            isDownloading = false  // Stop the loop when done
                            // Completion runs on the UI thread because the dialog must be
                            // dismissed there.
                            manager.activity.runOnUiThread(UpdateCheckTask(manager, 1))
                        }
                    }

                    // Wait before polling again
                    Thread.sleep(300)
                }
            }
            else -> {
                manager.progressDialog?.dismiss() // Close the dialog when download is complete
                manager.updateManager.completeUpdate()
            }
        }
    }
}
