/*
 * Lets leanback adapters match Movies by id and redraw a matched item only when equals reports a
 * change.
 */
package com.pelvorix.ptv.tvApp.movies

import androidx.leanback.widget.DiffCallback
import com.pelvorix.ptv.model.Movies

class MovieDiffCallback : DiffCallback<Movies>() {
    override fun areItemsTheSame(oldItem: Movies, newItem: Movies): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Movies, newItem: Movies): Boolean {
        return oldItem == newItem
    }
}
