/*
 * Parcelable channel record whose equality and hashing depend only on id.
 */
package com.pelvorix.ptv.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Channel(
    val id: Int,
    val title: String,
    val img: String? = null,
    val url: String,
    val number: Int = 0,
    var locked: Boolean = false,
    val now_playing: Epg? = null
) : Parcelable {
    /**
     * Channels sharing an id compare equal even if locked or now_playing differ, so sets and maps
     * keep only one.
     */
    override fun equals(other: Any?) = this === other ||
            (other is Channel && id == other.id)

    override fun hashCode() = id
}
