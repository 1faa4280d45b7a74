/*
 * Binds Channel items into fixed-size grid cards for Leanback rows, filling in number, title, lock
 * state and a Glide-loaded poster. Unbinding a card clears its poster.
 */
package com.pelvorix.ptv.tvApp.tv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.util.Common

class CardPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_card, parent, false)
        val params = view.layoutParams
        // Width and height come from Common's percentage helpers, called with 16 and 19.
        params.width = Common.widthPercent(parent.context, 16)
        params.height = Common.heightPercent(parent.context, 19)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, value: Any?) {
        // Non-Channel values leave the card as it was.
        val channel = value as? Channel ?: return
        val root = viewHolder.view

        // Views
        val poster = root.findViewById<ImageView>(R.id.main_image)
        poster.isFocusable = true
        poster.isFocusableInTouchMode = true

        val channelNumber = root.findViewById<TextView>(R.id.channel_number)
        val title = root.findViewById<TextView>(R.id.title)
        val lockIcon = root.findViewById<ImageButton>(R.id.lockIcon)

        // If channel is locked
        if (channel.locked) {
            lockIcon.visibility = View.VISIBLE
            poster.alpha = 0.5f // dim image
            root.isClickable = false // not clickable
        } else {
            lockIcon.visibility = View.GONE
            poster.alpha = 1f
            root.isClickable = true
        }

        channelNumber.text = channel.number.toString()
        title.text = channel.title

        // The placeholder shows while the image loads.
        Glide.with(root.context)
            .load(channel.img)
            .fitCenter()
            .placeholder(R.drawable.default_channel_image)
            .into(poster)
    }

    /**
     * Clearing the drawable keeps a recycled card from briefly showing the previous poster.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.findViewById<ImageView>(R.id.main_image).setImageDrawable(null)
    }
}
