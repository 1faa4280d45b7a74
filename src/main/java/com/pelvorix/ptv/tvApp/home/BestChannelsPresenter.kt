/*
 * Leanback presenter for best-channel cards: each card is sized to 15% of the parent's width and
 * height and shows the Channel's logo, loaded by Glide with the app logo shown on error.
 */
package com.pelvorix.ptv.tvApp.home

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.util.Common

class BestChannelsPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_best_channel, parent, false)
        val layoutParams = view.layoutParams
        layoutParams.width = Common.widthPercent(parent.context, 15)
        layoutParams.height = Common.heightPercent(parent.context, 15)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Items that are not a Channel return early, leaving the card as it was.
        if (item !is Channel) return
        val img = viewHolder.view.findViewById<ImageView>(R.id.logoChannelImg)
        Glide.with(img.context)
            .load(item.img)
            .fitCenter()
            .error(R.drawable.logo)
            .into(img)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val img = viewHolder.view.findViewById<ImageView>(R.id.logoChannelImg)
        // Clears the logo so a recycled card does not briefly show the previous channel's image.
        img.setImageDrawable(null)
    }
}
