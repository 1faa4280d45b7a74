package com.pelvorix.ptv.model

/**
 * Reply of the tv_page endpoint: the channels grouped by category.
 */
data class TvRequest(
    val entries_dict: List<TvCategory>
)
