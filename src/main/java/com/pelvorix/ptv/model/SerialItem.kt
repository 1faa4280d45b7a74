package com.pelvorix.ptv.model

import android.os.Parcelable
import java.io.Serializable

import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel in Bundles, and Serializable as part of a serialized Movies;
 * defaults allow empty construction.
 */
@Parcelize
data class SerialItem(
    val title: String = "",
    val url: String = ""
) : Parcelable, Serializable
