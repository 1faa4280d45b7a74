/*
 * Holds a programme entry with start, stop and progress; Parcelize generates its Parcelable
 * implementation.
 */
package com.pelvorix.ptv.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Epg(
    var title: String,
    val description: String,
    val start: String,
    val stop: String,
    var progress: Int,
    val next_program_title: String?,
): Parcelable
