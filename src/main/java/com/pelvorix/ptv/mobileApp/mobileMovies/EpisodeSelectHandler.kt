/*
 * Closes the dialog, then opens the player for the chosen episode; as a (SerialItem) -> Unit it
 * can be passed wherever that callback type is expected.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import android.app.Dialog
import com.pelvorix.ptv.model.SerialItem

    class EpisodeSelectHandler(
        private val dialog: Dialog,
        private val activity: DetailsMobileActivity
    ) : (SerialItem) -> Unit {
        override fun invoke(selectedEpisode: SerialItem) {
            // The dialog is dismissed before the player is opened.
            dialog.dismiss()
            activity.openPlayer(selectedEpisode)
        }
    }
