/*
 * Shows movies as cards with a poster, title and year, backed by the mutable ArrayList the caller
 * passes in. Each card gets an ActionClickListener that carries this adapter and the movie.
 * addItems appends to the list and replaceItems swaps it whole.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pelvorix.ptv.ActionClickListener
import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.MovieViewBinding
import com.pelvorix.ptv.model.Movies

/**
 * The adapter edits this list in place, so the caller's ArrayList changes as well. Any edits made
 * elsewhere need a matching notify call.
 */
class MoviesAdapter(
    val context: Context,
    val movies: ArrayList<Movies>,
) : RecyclerView.Adapter<MoviesAdapter.MovieViewHolder>() {

    class MovieViewHolder(binding: MovieViewBinding) : RecyclerView.ViewHolder(binding.root) {
        val posterView = binding.poster!!
        val titleView = binding.title!!
        val yearView = binding.subtitle!!
        val cardView = binding.root!!
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MovieViewHolder {
        return MovieViewHolder(
            MovieViewBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        val movie = movies[position]
        with(holder) {
            titleView.text = movie.title
            yearView.text = movie.year.toString()
            Glide.with(context)
                .load(movie.img)
                .placeholder(R.drawable.ic_photo)
                .into(posterView)

            cardView.setOnClickListener(
                ActionClickListener(2, this@MoviesAdapter, movie)
            )
        }
    }

    override fun getItemCount(): Int {
        return movies.size
    }

    fun addItems(newItems: List<Movies>) {
        // Example: with 20 movies and 10 new ones, positions 20 to 29 are announced as inserted,
        // so existing rows are not rebound.
        val lastPosition = this.movies.size
        this.movies.addAll(newItems)
        notifyItemRangeInserted(lastPosition, newItems.size)
    }

    fun replaceItems(newItems: List<Movies>) {
        this.movies.clear()
        this.movies.addAll(newItems)
        // Every position may have changed, so all rows are redrawn instead of diffed.
        notifyDataSetChanged()
    }
}
