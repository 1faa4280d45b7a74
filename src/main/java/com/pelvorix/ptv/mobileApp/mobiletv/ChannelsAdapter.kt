/*
 * Fills a RecyclerView with channel cards showing poster, title, lock state and a favorite toggle.
 * onCreateViewHolder inflates each card, and the holder keeps its views. onBindViewHolder fills
 * those views for the channel at a position and attaches the click listeners. The channel list is
 * a public ArrayList, so a caller may append to it but must then report the inserted range to the
 * adapter.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pelvorix.ptv.ActionClickListener
import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.ChannelsViewBinding
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.tv.MyList

class ChannelsAdapter(
    val context: Context,
    val channels: ArrayList<Channel>,
    val onItemSelected: (Channel) -> Unit
) : RecyclerView.Adapter<ChannelsAdapter.ChannelsViewHolder>() {

    val repository: Repository = (context.applicationContext as PtvApplication).appContainer.repository

    /**
     * Keeps the card's views so that each bind can skip looking them up again through the binding.
     */
    class ChannelsViewHolder(binding: ChannelsViewBinding) : RecyclerView.ViewHolder(binding.root) {
        val posterView = binding.poster
        val rootLayout = binding.root
        val titleView = binding.titleTxt
        val lockIcon = binding.startIcon
        val favoriteIcon = binding.myListIcon
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelsViewHolder {
        val binding =
            ChannelsViewBinding.inflate(LayoutInflater.from(context), parent, false)
        return ChannelsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChannelsViewHolder, position: Int) {
        val lockIcon = holder.lockIcon
        val posterView = holder.posterView
        val channel = channels[position]

        holder.titleView.text = channel.title
        // A TextView must be selected before any marquee scrolling set in the layout can run.
        holder.titleView.isSelected = true

        // The icon and listener are reset on every bind because holders are reused for other
        // channels. inList and position are captured at this bind and do not follow later changes.
        val inList = MyList.isInList(channel)
        holder.favoriteIcon.setImageResource(
            if (inList) R.drawable.baseline_playlist_add_check_white_24
            else R.drawable.baseline_add_white_24
        )
        holder.favoriteIcon.setOnClickListener(
            ChannelFavoriteClickListener(channel, this, position, inList)
        )

        if (channel.locked) {
            lockIcon.visibility = View.VISIBLE
            posterView.alpha = 0.5f
        } else {
            lockIcon.visibility = View.GONE
            posterView.alpha = 1f
        }

        Glide.with(context)
            .load(channel.img)
            .placeholder(R.drawable.image_white)
            .fitCenter()
            .into(posterView)

        holder.rootLayout.setOnClickListener(ActionClickListener(channel, this))
    }

    override fun getItemCount() = channels.size
}
