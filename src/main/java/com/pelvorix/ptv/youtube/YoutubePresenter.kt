/*
 * Builds and fills Leanback cards for SearchItem results. Each card is a focusable CardView
 * holding a vertical stack of a fixed-size thumbnail, a title and a description.
 * onCreateViewHolder builds these views once and stores them in the nested ViewHolder.
 * onBindViewHolder casts the item to SearchItem and fills in the text and the medium thumbnail
 * through Glide. onUnbindViewHolder clears that image load, so a reused card does not keep showing
 * the old thumbnail.
 */
package com.pelvorix.ptv.youtube

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.pelvorix.ptv.model.SearchItem

class YoutubePresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context = parent.context

        // Create card view
        val cardView = CardView(context, null).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            radius = 12f
            cardElevation = 6f
        }

        // Create layout container
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Create ImageView for thumbnail
        val imageView = ImageView(context).apply {
            // 400 by 225 is a 16:9 frame, since 400 / 225 ≈ 1.78. Sizes given to LayoutParams are
            // raw pixels, not dp.
            layoutParams = ViewGroup.LayoutParams(400, 225)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        // Create title text view
        val titleView = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Padding values are also in pixels. The title has no bottom padding and the
            // description has no top padding, so the two sit close together.
            setPadding(10, 10, 10, 0)
            textSize = 16f
            setTextColor(Color.WHITE)
            maxLines = 2
        }

        // Create description text view
        val descriptionView = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(10, 0, 10, 10)
            textSize = 13f
            setTextColor(Color.LTGRAY)
            maxLines = 2
        }

        // Add views to container
        container.addView(imageView)
        container.addView(titleView)
        container.addView(descriptionView)

        // Add container to card
        cardView.addView(container)

        // onBindViewHolder reads these three lateinit fields. A holder that was not created here
        // would fail on the cast before it reached them.
        return ViewHolder(cardView).apply {
            this.imageView = imageView
            this.titleView = titleView
            this.descriptionView = descriptionView
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        val holder = viewHolder as ViewHolder
        // Any item that is not a SearchItem, including null, makes this cast throw.
        val videoItem = item as SearchItem
        holder.titleView.setText(videoItem.snippet.title)
        holder.descriptionView.setText(videoItem.snippet.description)

        // Load thumbnail using Glide
        Glide.with(holder.imageView.context)
            .load(videoItem.snippet.thumbnails.medium.url)
            .centerCrop()
            .into(holder.imageView)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        val holder = viewHolder as ViewHolder
        // Clear the image when unbinding
        Glide.with(holder.imageView.context).clear(holder.imageView)
    }

    /**
     * Keeps direct references to the child views, so binding needs no view lookups.
     */
    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        lateinit var imageView: ImageView
        lateinit var titleView: TextView
        lateinit var descriptionView: TextView
    }
}
