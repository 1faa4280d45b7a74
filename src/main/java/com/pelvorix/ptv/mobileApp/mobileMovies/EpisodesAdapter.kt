/*
 * Lists a series' episodes by title in episode_item_view rows. Each row gets a focus highlight
 * when it is created. On bind, it gets an ActionClickListener that carries the episode and this
 * adapter, whose callback is public.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvorix.ptv.ActionClickListener
import com.pelvorix.ptv.FocusHighlightListener
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.SerialItem

class EpisodesAdapter(
    private val episodes: List<SerialItem>?,
    val callback: (SerialItem) -> Unit
) : RecyclerView.Adapter<EpisodesAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        companion object {
            const val defaultValue: Int = 0
        }

        val titleView = view.findViewById<TextView>(R.id.episodeTitle)

        init {
            view.onFocusChangeListener = FocusHighlightListener(1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.episode_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are bound only while the list is non-null, because getItemCount reports zero
        // otherwise.
        val episode = episodes?.get(position)
        holder.titleView.text = episode?.title
        // The listener is replaced on every bind, so a recycled row carries the episode for its
        // current position.
        holder.itemView.setOnClickListener(
            ActionClickListener(1, episode, this@EpisodesAdapter)
        )
    }

    override fun getItemCount(): Int {
        return episodes?.size ?: 0
    }

}
