package com.pelvorix.ptv.base

import android.content.Intent
import android.net.Uri
import android.view.View
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.mobileApp.mobiletv.PaymentFragment
import com.pelvorix.ptv.mobileApp.music.MusicBottomSheetFragment
import com.pelvorix.ptv.tvApp.movies.DetailsFragment
import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
import com.pelvorix.ptv.tvApp.movies.PlaybackMovieActivity
import com.pelvorix.ptv.utils.ToastHelper
import com.vanniktech.emoji.internal.EmojiImageView

// Shared click handler; `kind` selects which action runs on `target`.
class SwitchClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    /**
     * `target` must be the type that `kind` expects, or the cast throws ClassCastException. Any
     * kind outside 0 to 5 treats `target` as an EmojiImageView.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as ErrorFragment).retryAction?.finish()
            1 -> with(target as MainMobileActivity) {
                if (musicSheet?.A() == true) {
                    musicSheet?.j0()
                    musicSheet = null
                } else {
                    // After j0() the reference is cleared, so the next click builds a fresh sheet.
                    musicSheet = MusicBottomSheetFragment()
                    musicSheet?.p0(supportFragmentManager, "MusicBottomSheet")
                }
            }
            2 -> with(target as PaymentFragment) {
                h0(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("https://media.example") })
                q().U("PaymentError")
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
                    ToastHelper.showToast(W(), "Ֆիլմ կամ սերիալ հասանելի չէ")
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
                    ToastHelper.showToast(W(), "Ֆիլմ կամ սերիալ հասանելի չէ")
                }
            }

            5 -> with(target as PlaybackMovieActivity) {
                // Flips between play and pause. The buttons are updated after the flip, so they
                // see the new value.
                player.playWhenReady = !player.playWhenReady
                updateButtonVisibilities()
            }

            else -> {
                with(target as EmojiImageView) {
                    // The emoji click is forwarded only when k is set.
                    if (null != k) k?.onEmojiClick(j!!)
                }
            }
        }
    }
}
