/*
 * Shows each channel as a row with its title and a Glide-loaded logo, falling back to a
 * placeholder image. The row whose position equals selectedPosition is marked selected and gets a
 * selector background. Every row's click goes to a PlayerItemClickListener built from the holder,
 * this adapter, the channel and the value 1.
 */
package com.pelvorix.ptv.mobileApp.mobilehome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelvorix.ptv.R
import com.pelvorix.ptv.mobileApp.PlayerItemClickListener
import com.pelvorix.ptv.model.Channel

class BestChannelListAdapter(
    val channels: List<Channel>,
    val clickListener: (Channel) -> Unit
) : RecyclerView.Adapter<BestChannelListAdapter.BestChannelViewHolder>() {

    /**
     * NO_POSITION means no row is highlighted. Changing this only shows up on rows once they are
     * bound again.
     */
    var selectedPosition = RecyclerView.NO_POSITION

    class BestChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val logo: ImageView = itemView.findViewById(R.id.ivChannelLogo)
        val title: TextView = itemView.findViewById(R.id.tvChannelName)

        companion object {
            const val DEFAULT_VALUE = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BestChannelViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_channel_list, parent, false)
        return BestChannelViewHolder(view)
    }

    override fun getItemCount(): Int = channels.size

    override fun onBindViewHolder(holder: BestChannelViewHolder, position: Int) {
        val channel = channels[position]
        val isSelected = position == selectedPosition
        holder.title.text = channel.title

        with(holder.itemView) {
            Glide.with(context).load(channel.img).placeholder(R.drawable.placeholder_image).into(holder.logo)
            // The view's selected flag is compared with adapterPosition, but the next line reads
            // the local isSelected computed from the bind position. Inside with, the bare name
            // isSelected resolves to that local val, not to the view property.
            this.isSelected = holder.adapterPosition == selectedPosition
            // Resource 0 clears the background, so a recycled row does not keep an earlier
            // highlight.
            setBackgroundResource(if (isSelected) R.drawable.bg_item_channel_selector else 0)
            setOnClickListener(PlayerItemClickListener(holder, this@BestChannelListAdapter, channel, 1))
        }
    }
}
