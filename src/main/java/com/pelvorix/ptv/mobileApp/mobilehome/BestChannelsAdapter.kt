/*
 * Reports zero items, so a RecyclerView never asks it to bind a row. Creating a holder inflates
 * the best-channel item layout. It requires an ivChannelLogo child and a CardView root.
 */
package com.pelvorix.ptv.mobileApp.mobilehome

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.pelvorix.ptv.R

class BestChannelsAdapter : RecyclerView.Adapter<BestChannelsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_best_channel, parent, false)
        /**
         * A layout without the logo view fails here with a NullPointerException that names the
         * missing resource.
         */
        if (ViewBindings.findChildViewById<ImageView>(view, R.id.ivChannelLogo) == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.ivChannelLogo)
            )
        }
        /**
         * The cast throws ClassCastException if the inflated root is not a CardView.
         */
        return ViewHolder(view as CardView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position >= 0) throw NullPointerException()
    }

    override fun getItemCount(): Int {
        return 0
    }
}
