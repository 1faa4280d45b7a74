/*
 * Wraps a guide reply: results default to empty, and server_time stays raw text.
 */
package com.pelvorix.ptv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EpgResponse(
    val results: List<EpgProgram> = emptyList(),
    val server_time: String? = null
) : Parcelable
