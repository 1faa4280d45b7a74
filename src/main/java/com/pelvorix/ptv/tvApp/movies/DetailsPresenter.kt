/*
 * Presents movies as poster cards in a Leanback row. Each card is sized from the parent's context,
 * loads the Movies img through Glide with a default placeholder, and drops its drawable when
 * unbound.
 */
package com.pelvorix.ptv.tvApp.movies

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.leanback.widget.Presenter

import com.bumptech.glide.Glide
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.util.Common

/**
 * Διογκώνει το layout layout_details_content
 *
 */
class DetailsPresenter : Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items that are not Movies are skipped, and the view is left as it is.
        val movies = item as? Movies ?: return
        val videoImageView = viewHolder.view.findViewById<ImageView>(R.id.v_image)

        // Φόρτωση του drawable με το Glide
        Glide.with(viewHolder.view.context)
            .load(movies.img)
            .centerCrop()
            .placeholder(R.drawable.default_poster)
            .into(videoImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_details_content, parent, false)
        // layoutParams is non-null here because inflating with a parent and attachToRoot false
        // builds the params from that parent.
        view.layoutParams.width = Common.widthPercent(parent.context, 11)
        view.layoutParams.height = Common.heightPercent(parent.context, 26)
        return ViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // Καθαρισμός των drawable resources κατά την αποσύνδεση του ViewHolder
        viewHolder.view.findViewById<ImageView>(R.id.v_image)?.setImageDrawable(null)
    }
}
