/*
 * Displays a fixed list of Action promotions in a RecyclerView. onCreateViewHolder inflates
 * item_promotion, and the holder looks up its image, title and content views once.
 * onBindViewHolder fills both texts from the Action at that position and asks Glide to load its
 * img into the image view.
 */
package com.pelvorix.ptv.tvApp.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Action

class PromotionAdapter(
    val promotions: List<Action>
) : RecyclerView.Adapter<PromotionAdapter.PromotionViewHolder>() {

    override fun getItemCount() = promotions.size

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        val promotion = promotions[position]
        holder.titleView.text = promotion.title
        holder.contentView.text = promotion.content
        // Glide is scoped to the item view's context, and loading into a recycled ImageView
        // replaces any earlier request for that view.
        Glide.with(holder.itemView.context)
            .load(promotion.img)
            .into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromotionViewHolder {
        // Inflates the promotion item layout into the parent without attaching it
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_promotion, parent, false)
        return PromotionViewHolder(view)
    }

    class PromotionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The lookups run once per holder, so later binds reuse these references.
         */
        val imageView: ImageView = itemView.findViewById(R.id.promotionImage)
        val titleView: TextView = itemView.findViewById(R.id.promotionTitle)
        val contentView: TextView = itemView.findViewById(R.id.promotionContent)
    }
}
