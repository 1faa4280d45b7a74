/*
 * Serializable home-page entry holding a title, an image reference and text content.
 */
package com.pelvorix.ptv.model

import java.io.Serializable

data class Action(
    val title: String,
    val img: String,
    val content: String
): Serializable
