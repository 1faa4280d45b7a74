package com.pelvorix.ptv.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel in Bundles; defaults allow empty construction.
 */
@Parcelize
data class SerialItem(
    val title: String = "",
    val url: String = ""
) : Parcelable
