package com.pelvorix.ptv.base

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentManager
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.mobileApp.mobiletv.PaymentFragment
import com.pelvorix.ptv.mobileApp.music.MusicBottomSheetFragment
import com.pelvorix.ptv.tvApp.movies.DetailsFragment
import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
import com.pelvorix.ptv.tvApp.movies.PlaybackMovieActivity
import com.pelvorix.ptv.utils.ToastHelper

// Shared click handler; `kind` selects which action runs on `target`.
class SwitchClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    /**
     * `target` must be the type that `kind` expects, or the cast throws ClassCastException. Any
     * kind outside 0 to 5 does nothing.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as ErrorFragment).retryAction?.onRetry()
            1 -> with(target as MainMobileActivity) {
                if (musicSheet?.isAdded == true) {
                    musicSheet?.dismiss()
                    musicSheet = null
                } else {
                    // After dismiss() the reference is cleared, so the next click builds a fresh sheet.
                    musicSheet = MusicBottomSheetFragment()
                    musicSheet?.show(supportFragmentManager, "MusicBottomSheet")
                }
            }
            2 -> with(target as PaymentFragment) {
                startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("https://media.example") })
                parentFragmentManager.popBackStack("PaymentError", FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            3 -> with(target as DetailsFragment) {
                // A non-empty url means movie is non-null, so movie!! cannot throw here. Without a
                // url the first item opens, and with neither a toast is shown.
                if (movie?.url.isNullOrEmpty().not()) {
                    moviesDetailFragment.openMedia(movie!!)
                } else if (movie?.items.isNullOrEmpty().not()) {
                    movie?.items?.firstOrNull()?.let {
                        moviesDetailFragment.openMedia(it)
                    }
                } else {
                    ToastHelper.showToast(requireContext(), "Ֆիլմ կամ սերիալ հասանելի չէ")
                }
            }
            4 -> with(target as MoviesDialogFragment) {
                // Same selection as kind 3, on the dialog's movie.
                if (movie?.url.isNullOrEmpty().not()) {
                    moviesDetailFragment.openMedia(movie!!)
                } else if (movie?.items.isNullOrEmpty().not()) {
                    movie?.items?.firstOrNull()?.let {
                        moviesDetailFragment.openMedia(it)
                    }
                } else {
                    ToastHelper.showToast(requireContext(), "Ֆիլմ կամ սերիալ հասանելի չէ")
                }
            }

            5 -> with(target as PlaybackMovieActivity) {
                // Flips between play and pause. The buttons are updated after the flip, so they
                // see the new value.
                player.playWhenReady = !player.playWhenReady
                updateButtonVisibilities()
            }

            else -> {
                // Kinds above 5 stood for the emoji library's own EmojiImageView click, which
                // that library sets up itself; no app code uses them.
            }
        }
    }
}
