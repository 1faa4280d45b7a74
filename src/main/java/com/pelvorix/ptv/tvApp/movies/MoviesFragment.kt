/*
 * Main movies screen that first requires a login. Without one, it opens LoginActivity, finishes
 * the host activity and stops before touching any view. When logged in, it embeds a
 * MoviesRowsFragment in games_rows_anchor. It also gives that fragment a reference to this one and
 * a selection callback that rewrites the title, subtitle, description and background image for the
 * focused movie.
 */
package com.pelvorix.ptv.tvApp.movies

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.pelvorix.ptv.R
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.login.LoginActivity
import com.pelvorix.ptv.util.ShimmerStateListener

class MoviesFragment : Fragment(), ShimmerStateListener {

    lateinit var moviesRowsFragment: MoviesRowsFragment

    lateinit var titleView: TextView
    lateinit var subtitleView: TextView
    lateinit var descriptionView: TextView
    lateinit var backgroundImage: ImageView
    lateinit var shimmerLayout: ShimmerFrameLayout
    lateinit var contentLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_movies, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val application = requireActivity().application as PtvApplication
        val tokenManager = application.appContainer.tokenManager

        if (!tokenManager.isLoggedIn()) {
            startActivity(Intent(requireContext(), LoginActivity::class.java))
            requireActivity().finish()
            // Returning here leaves every lateinit view unset, so no later code on this path may
            // touch them.
            return
        }
        // The check reuses the child when the view is recreated on the same fragment instance, so
        // a second one is not added.
        if (!::moviesRowsFragment.isInitialized) {
            moviesRowsFragment = MoviesRowsFragment()
            childFragmentManager
                .beginTransaction()
                .replace(R.id.games_rows_anchor, moviesRowsFragment, null)
                .commit()
        }
        backgroundImage = view.findViewById(R.id.background_image)
        titleView = view.findViewById(R.id.title_movies)
        subtitleView = view.findViewById(R.id.subtitle)
        descriptionView = view.findViewById(R.id.description_movies)
        shimmerLayout = view.findViewById(R.id.shimmerLayout)
        contentLayout = view.findViewById(R.id.contentLayout)

        // The listener writes to the views found above, so it is registered only after they are
        // assigned.
        moviesRowsFragment.itemSelectedListener = { movie ->
            titleView.text = movie.title
            subtitleView.text = "${getString(R.string.year)}: ${movie.year}, ${getString(R.string.duration)}: ${movie.duration} ${getString(R.string.minute)}"
            descriptionView.text = movie.description
            Glide.with(this).load(movie.imglr).centerCrop().into(backgroundImage)
        }
        moviesRowsFragment.moviesFragment = this

    }

    companion object {
    }


}
