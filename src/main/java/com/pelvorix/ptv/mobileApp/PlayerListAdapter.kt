/*
 * Shows a fixed list of channels as rows with a title and an image loaded by Glide, and highlights
 * at most one selected row. A tap hides the keyboard, updates the selection and passes the tapped
 * channel to the optional handler. Tapping the selected row clears the selection, and tapping
 * another row moves it there.
 */
package com.pelvorix.ptv.mobileApp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel

class PlayerListAdapter(
    val channels: List<Channel>,
    val channelSelectedHandler: ((Channel) -> Unit)?
) :
    RecyclerView.Adapter<PlayerListAdapter.PlayerViewHolder>() {

    /**
     * NO_POSITION means no row is selected, which is the starting state.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    inner class PlayerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.textView)
        val imageView: ImageView = view.findViewById(R.id.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.player_button_list_item, parent, false)
        return PlayerViewHolder(view)
    }

    override fun getItemCount(): Int = channels.size

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        val channel = channels[position]
        // This flag, taken from the bound position, decides the background below.
        val isSelected = position == selectedPosition
        
        holder.titleView.text = channel.title
        val context = holder.itemView.context
        
        Glide.with(context)
            .load(channel.img)
            .placeholder(R.drawable.ic_player_channel_placeholder)
            .into(holder.imageView)
            
        holder.itemView.apply {
            this.isSelected = (holder.layoutPosition == selectedPosition)
            
            // Highlight the selected channel
            setBackgroundResource(if (isSelected) R.drawable.bg_selected_card else 0)

            setOnClickListener { view ->
                // Close keyboard
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                
                // The position is read at click time because the one passed at bind time can be
                // stale after items move.
                val currentPos = holder.bindingAdapterPosition
                if (currentPos != RecyclerView.NO_POSITION) {
                    val wasSelected = (currentPos == selectedPosition)
                    if (wasSelected) {
                        // A tap on the selected row only resets the stored position; the handler
                        // still gets the channel.
                        selectedPosition = RecyclerView.NO_POSITION
                        channelSelectedHandler?.invoke(channel)
                    } else {
                        val previousSelected = selectedPosition
                        selectedPosition = currentPos
                        // Both rows are rebound so the highlight moves, e.g. from row 2 to row 5
                        // by rebinding rows 2 and 5.
                        notifyItemChanged(previousSelected)
                        notifyItemChanged(selectedPosition)
                        channelSelectedHandler?.invoke(channel)
                    }
                }
            }
        }
    }
}
