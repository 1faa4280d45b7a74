/*
 * Leanback presenter for channel cards that show a Channel's number, title and logo. Clicks are
 * handed to an ActionClickListener built from this presenter and the bound channel. The handler
 * passed to the constructor is kept in listener. Cards are made focusable and selected when they
 * are created.
 */
package com.pelvorix.ptv.tvApp.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.pelvorix.ptv.ActionClickListener
import com.pelvorix.ptv.PlayerActionHandler
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel

class ChannelPresenter(val listener: PlayerActionHandler) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_channel, parent, false)
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isSelected = true
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val view = viewHolder.view
        // A non-Channel item returns before any view is touched, so the card keeps its previous
        // content.
        val channel = item as? Channel ?: return

        val channelNameText = view.findViewById<TextView>(R.id.textViewChannelName)
        val channelNumberText = view.findViewById<TextView>(R.id.textViewChannelNumber)
        val image = view.findViewById<ImageView>(R.id.imageViewChannelLogo)

        // Visibility is reset on every bind because card views are recycled between items.
        image.visibility = View.VISIBLE
        channelNumberText.text = channel.number.toString()
        channelNameText.text = channel.title

        Glide.with(view.context)
            .load(channel.img)
            .fitCenter()
            .placeholder(R.drawable.rectangle)
            .into(image)

        // Set click listener to handle item activation
        view.setOnClickListener(ActionClickListener(6, this, channel))

    }

    /**
     * Nothing is released here; the next bind overwrites the texts, the image and the click
     * listener.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
