/*
 * Shows playback fullscreen: on a fresh start it adds a PlaybackFragment to the content view, and
 * on every creation it sets sticky immersive flags so the system bars stay hidden.
 */
package com.pelvorix.ptv.tvApp.tv

import android.os.Bundle

import androidx.fragment.app.FragmentTransaction

import com.pelvorix.ptv.base.BaseActivity

/**
 * Loads [PlaybackFragment].
 */
class PlaybackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means a fresh start; after recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.add(android.R.id.content, PlaybackFragment(), null)
            transaction.commit()
        }

        // Hide system UI for immersive fullscreen playback
        window.decorView.systemUiVisibility =
            (android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                    or android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    companion object
}
