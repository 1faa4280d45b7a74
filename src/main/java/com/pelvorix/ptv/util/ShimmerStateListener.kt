package com.pelvorix.ptv.util

/**
 * A screen that shows a shimmer while its rows load. The rows fragment calls these on its host;
 * each screen overrides only the calls it gets, the others do nothing.
 */
interface ShimmerStateListener {
    /** Shows the shimmer and hides the content. */
    fun showShimmer() {}

    /** Stops the shimmer and shows the content. */
    fun showContent() {}

    /** Stops the shimmer once the first rows are in and shows the rows. */
    fun showContentAfterShimmer() {}
}
