/*
 * Full-screen detail dialog for one movie, built through newInstance, which parcels the movie into
 * arguments that onCreate reads back. onViewCreated fills the text, loads the wide image, sets the
 * favorite button from FavoriteMovies and embeds a MoviesRowsDetailsFragment for the movie's
 * items. The play button, the favorite button and the dialog's key handling are delegated to
 * listener objects that receive this fragment. The lateinit views exist only once onViewCreated
 * has run, so anything that touches them, including updateFavoriteButton, must come after it.
 */
package com.pelvorix.ptv.tvApp.movies

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentContainerView
import com.bumptech.glide.Glide
import com.pelvorix.ptv.ActionClickListener
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.SwitchClickListener
import com.pelvorix.ptv.mobileApp.mobileMovies.MovieDialogKeyListener
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.tvApp.PtvApplication

class MoviesDialogFragment : DialogFragment() {

    var movie: Movies? = null
    var isFavorite = false
    lateinit var moviesDetailFragment: MoviesRowsDetailsFragment
    lateinit var repository: Repository

    lateinit var title_movie: TextView
    lateinit var year: TextView
    lateinit var description_movie: TextView
    lateinit var img_movie: ImageView
    lateinit var play: TextView
    lateinit var favorite: TextView

    companion object {
        fun newInstance(movie: Movies): MoviesDialogFragment {
            val fragment = MoviesDialogFragment()
            val args = Bundle()
            // This key must match the one read back in onCreate.
            args.putParcelable("ARG_MOVIE", movie)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        movie = arguments?.getParcelable("ARG_MOVIE")
        // The style is set in onCreate because it must be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Animation_Activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val application = requireActivity().application as PtvApplication
        repository = application.appContainer.repository

        img_movie = view.findViewById(R.id.image)
        title_movie = view.findViewById(R.id.title)
        year = view.findViewById(R.id.duration)
        description_movie = view.findViewById(R.id.description)
        description_movie.maxLines = 10
        play = view.findViewById(R.id.play_now)
        favorite = view.findViewById(R.id.favorite)
        val detailsFragmentContainer = view.findViewById<FragmentContainerView>(R.id.detailsFragmentContainer)

        // Initial focus goes to play even when movie is null.
        play.requestFocus()

        // If no movie was passed, the fields stay empty, the favorite button gets no listener and
        // only the play listener is set.
        movie?.let {
            title_movie.text = it.title
            // For a duration of 95 this reads "<duration label>: 95 <minutes label>, <year label>:
            // <year>", with the labels taken from string resources.
            year.text = "${getString(R.string.dialog_details_duration)}: ${it.duration} ${getString(R.string.dialog_details_minutes)}, ${getString(R.string.dialog_details_year)}: ${it.year}"
            description_movie.text = it.description
            Glide.with(requireContext())
                .load(it.imglr)
                .centerCrop()
                .placeholder(R.drawable.no_image)
                .into(img_movie)

            // contains relies on Movies' equals, so the button state depends on how Movies
            // instances compare.
            isFavorite = FavoriteMovies.favorites.contains(it)
            updateFavoriteButton(isFavorite)

            favorite.setOnClickListener(ActionClickListener(8, it, this))

            // The child gets the same movie under the key MOVIE, which it reads in its own
            // onCreate.
            moviesDetailFragment = MoviesRowsDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("MOVIE", it)
                }
            }
            childFragmentManager.beginTransaction()
                .replace(R.id.detailsFragmentContainer, moviesDetailFragment, null)
                .commit()
        }

        play.setOnClickListener(SwitchClickListener(4, this))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Key events are handled on the dialog itself, and this fragment is passed to the
        // listener.
        dialog.setOnKeyListener(MovieDialogKeyListener(this, 1))
        return dialog
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Switches the label and left icon between the remove and add variants; the other three
     * drawable slots are cleared with 0.
     */
    fun updateFavoriteButton(isFavorite: Boolean) {
        if (isFavorite) {
            favorite.text = getString(R.string.remove_from_favourites)
            favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite, 0, 0, 0)
        } else {
            favorite.text = getString(R.string.add_to_favourites)
            favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_border, 0, 0, 0)
        }
    }
}
