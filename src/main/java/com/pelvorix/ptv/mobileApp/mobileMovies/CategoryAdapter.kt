/*
 * Adapts Category rows into category_view cells, each of which holds a title and a nested item
 * list.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvorix.ptv.R

class CategoryAdapter(

) : RecyclerView.Adapter<CategoryAdapter.CategoryVH>() {

    // No data source is ever assigned to this adapter
    private val categories: List<Category>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.category_view, parent, false)
        return CategoryVH(view)
    }

    override fun onBindViewHolder(holder: CategoryVH, position: Int) {
        categories!![position]
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so RecyclerView binds no position and the non-null
        // assertion in onBindViewHolder is not reached.
        return categories?.size ?: 0
    }

    class CategoryVH(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.titleText)
        val recyclerView: RecyclerView = view.findViewById(R.id.itemsRecycler)
    }
}
