/*
 * Leanback presenter that turns Movies items into poster cards. Creating a holder inflates the
 * card layout and fixes its size once, binding loads the item's img into the card image with
 * Glide, and unbinding clears that image before the card is reused for another item.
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

class ItemPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.movies_card_view, parent, false)
        // Size is set at creation rather than per bind, so every recycled card in a row keeps the
        // same dimensions.
        view.layoutParams.width = Common.widthPercent(parent.context,10)
        view.layoutParams.height = Common.heightPercent(parent.context,28)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Any item that is not a Movies is skipped, leaving the card unchanged.
        val movie = item as? Movies ?: return
        val imageView = viewHolder.view.findViewById<ImageView>(R.id.movie_card_image)
        imageView.isFocusable = true
        imageView.isFocusableInTouchMode = true
        
        Glide.with(viewHolder.view.context)
            .load(movie.img)
            .centerCrop()
            .placeholder(R.drawable.no_image)
            .into(imageView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val imageView = viewHolder.view.findViewById<ImageView>(R.id.movie_card_image)
        imageView?.setImageDrawable(null)
    }
}
