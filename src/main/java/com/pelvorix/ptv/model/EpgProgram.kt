/*
 * Holds one program guide entry, read by Gson from the snake_case JSON keys, and can be passed
 * between Android components as a Parcelable.
 */
package com.pelvorix.ptv.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.time.OffsetDateTime
import kotlinx.parcelize.Parcelize

@Parcelize
data class EpgProgram(
    val id: Int?,
    val channel: String,
    val title: String? = null, // Nullable
    @SerializedName("start_time") val startTime: String? = null,
    @SerializedName("end_time") val endTime: String? = null,
    val description: String? = null,
    val duration: Int? = null,
    @SerializedName("catchup_url") val catchupUrl: String?,
    @SerializedName("is_live") var isLive: Boolean = false,
    @SerializedName("is_future") var isFuture: Boolean = false,
    @SerializedName("is_catchup_available") var isCatchupAvailable: Boolean = false
) : Parcelable {
    /**
     * Parsed again on each read and never cached; a missing start_time, or text without a UTC
     * offset, gives null instead of throwing.
     */
    val startDateTime: OffsetDateTime?
        get() = try {
            startTime?.let { OffsetDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }

    /**
     * Works the same as startDateTime, but for end_time.
     */
    val endDateTime: OffsetDateTime?
        get() = try {
            endTime?.let { OffsetDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }
}
