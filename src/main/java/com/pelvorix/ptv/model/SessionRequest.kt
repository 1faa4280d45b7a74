/*
 * Request body whose deviceId Gson serializes under the JSON key device_id.
 */
package com.pelvorix.ptv.model

import com.google.gson.annotations.SerializedName

data class SessionRequest(
    @SerializedName("device_id") val deviceId: String
)
