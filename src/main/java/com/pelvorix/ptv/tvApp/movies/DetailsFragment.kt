/*
 * Shows one movie's details, taken from the Parcelable "MOVIE" extra of the host activity's
 * intent. onViewCreated binds the views and fills in the title, the duration-and-year line, the
 * description and the poster. It sets the favorite button's look from the FavoriteMovies set,
 * attaches shared click listeners to the favorite and play buttons, and embeds a
 * MoviesRowsDetailsFragment that receives the same movie as its argument. The movie, the favorite
 * flag and the repository are internal, so other code in the module can read them.
 */
package com.pelvorix.ptv.tvApp.movies

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView

import com.bumptech.glide.Glide
import com.pelvorix.ptv.ActionClickListener
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.SwitchClickListener
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.util.ShimmerStateListener

class DetailsFragment : Fragment(), ShimmerStateListener {
    private lateinit var img_movie: ImageView
    private lateinit var title_movie: TextView
    private lateinit var year: TextView
    private lateinit var description_movie: TextView
    private lateinit var play: TextView
    private lateinit var favorite: TextView

    internal lateinit var moviesDetailFragment: MoviesRowsDetailsFragment

    internal var movie: Movies? = null
    internal var isFavorite = false
    internal lateinit var repository: Repository

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_details, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The repository comes from the application's container, so this cast throws if the
        // application object is not a PtvApplication.
        val ptvApplication = requireActivity().application as PtvApplication
        repository   = ptvApplication.appContainer.repository

        img_movie = view.findViewById(R.id.fragment_movie_image)
        title_movie = view.findViewById(R.id.fragment_movie_title)
        year = view.findViewById(R.id.fragment_movie_year)
        description_movie = view.findViewById(R.id.fragment_movie_description)
        description_movie.maxLines = 10
        play = view.findViewById(R.id.fragment_movie_play)
        favorite = view.findViewById(R.id.fragment_movie_favorite)
        val moviesRowsDetailFragmentContainer: FragmentContainerView = view.findViewById(R.id.fragment_movie_rows_container)

        // The play button gets focus before any content is filled in.
        play.requestFocus()

        movie = requireActivity().intent?.getParcelableExtra("MOVIE")
        // When the intent has no MOVIE extra, the text, the poster and the favorite listener are
        // left unset. The child fragment below still receives a null MOVIE argument.
        movie?.let {
            title_movie.text = it.title
            // Example: duration 120 and year 2010 give "<duration>: 120 <minute>, <year>: 2010",
            // where each bracketed word is the localized string.
            year.text = "${getString(R.string.duration)}: ${it.duration} ${getString(R.string.minute)}, ${getString(R.string.year)}: ${it.year}"
            description_movie.text = it.description

            Glide.with(requireContext())
                .load(it.imglr)
                .centerCrop()
                .placeholder(R.drawable.default_poster)
                .into(img_movie)


            // Membership depends on the equality and hashing of Movies, since favorites is a
            // HashSet.
            isFavorite = FavoriteMovies.favorites.contains(it)
            setFavoriteState(isFavorite)

            favorite.setOnClickListener(ActionClickListener(7, it, this))
        }

        // Play button
        play.setOnClickListener(SwitchClickListener(3, this))

        moviesDetailFragment = MoviesRowsDetailsFragment()
        moviesDetailFragment.arguments = Bundle().apply {
            putParcelable("MOVIE", movie)
        }
        childFragmentManager.beginTransaction().replace(
            R.id.fragment_movie_rows_container, moviesDetailFragment).commit()



    }


    /**
     * This only updates the button's label and icon. It changes neither the isFavorite field nor
     * the FavoriteMovies set.
     */
    fun setFavoriteState(isFavorite: Boolean) {
        if (isFavorite) {
            favorite.text = getString(R.string.remove_to_favorites)
            favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.remove_icon, 0, 0, 0)
        } else {
            favorite.text = getString(R.string.add_to_favorites)
            favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0)
        }
    }

}
