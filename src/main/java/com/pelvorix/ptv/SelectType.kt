/*
 * Each selectable player setting carries the drawable that SelectBarAdapter shows for it.
 */
package com.pelvorix.ptv

enum class SelectType(val iconRes: Int) {
    QUALITY(R.drawable.ic_quality),
    AUDIO(R.drawable.ic_audio),
    SUBTITLE(R.drawable.ic_subtitle)
}
