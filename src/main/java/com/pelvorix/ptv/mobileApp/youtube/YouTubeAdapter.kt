/*
 * Shows YouTube search results as rows with a title, duration text and a thumbnail loaded by
 * Glide, with a placeholder shown until the thumbnail arrives. A click on a row goes to an
 * ActionClickListener given the code 10, this adapter and the row's item.
 */
package com.pelvorix.ptv.mobileApp.youtube

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelvorix.ptv.ActionClickListener
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.SearchItem

class YouTubeAdapter(val context: Context)
    : RecyclerView.Adapter<YouTubeAdapter.YouTubeViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView by itself; the caller has to trigger a
     * refresh.
     */
    var items: List<SearchItem> = emptyList()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: YouTubeViewHolder, position: Int) {
        val item = items[position]

        holder.title.text = item.snippet.title
        holder.duration.text = item.snippet.duration
        Glide.with(context)
            .load(item.snippet.thumbnails.medium.url)
            .placeholder(R.drawable.news_placeholder)
            .into(holder.thumbnail)
        // A fresh listener is attached on every bind, so a recycled row always carries the item it
        // currently shows.
        holder.itemView.setOnClickListener(ActionClickListener(
            10,
            this,
            item
        ))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = YouTubeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_youtube, parent, false))

    /**
     * The row's views are looked up once per holder, so binding avoids repeated findViewById
     * calls.
     */
    inner class YouTubeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.textTitle)
        val thumbnail = view.findViewById<ImageView>(R.id.imageThumbnail)

        val duration = view.findViewById<TextView>(R.id.textDuration)
    }
}
