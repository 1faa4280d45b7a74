/*
 * Shows songs in a RecyclerView, with one inflated row per item bound to its title, artist and
 * duration. A row gets the coloured play icon only when its id equals selectedSongId and
 * highlightSelected is true. Taps go to clickListener with the song and its position.
 */
package com.pelvorix.ptv.mobileApp.music

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.ItemSongBinding
import com.pelvorix.ptv.model.Music

class MusicAdapter(
    var musicList: List<Music>,
    var selectedSongId: String?,
    var highlightSelected: Boolean,
    val clickListener: (Music, Int) -> Unit
) : RecyclerView.Adapter<MusicAdapter.MusicViewHolder>() {

    class MusicViewHolder(val binding: ItemSongBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicViewHolder {
        val binding = ItemSongBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MusicViewHolder(binding)
    }

    override fun getItemCount() = musicList.size

    override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
        val item = musicList[position]

        with(holder.binding) {
            title.text = item.title
            artist.text = item.artist
            duration.text = item.duration

            val iconRes =
                if (item.id == selectedSongId && highlightSelected)
                    R.drawable.ic_play_colored   // selected
                else
                    R.drawable.ic_play

            icon.setImageResource(iconRes)
        }

        // The listener is set again on every bind, so a recycled row reports the song it now
        // shows, with the position it was bound at.
        holder.itemView.setOnClickListener {
            clickListener(item, position)
        }
    }
}
