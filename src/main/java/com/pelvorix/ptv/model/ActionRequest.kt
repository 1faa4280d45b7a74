/*
 * Serializable wrapper for the action list returned by the home page endpoint.
 */
package com.pelvorix.ptv.model

import java.io.Serializable

data class ActionRequest(
    val actions: List<Action>
):Serializable
