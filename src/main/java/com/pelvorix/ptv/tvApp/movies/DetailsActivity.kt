/*
 * Hosts the movie details screen by placing a DetailsFragment into the details_fragment container.
 */
package com.pelvorix.ptv.tvApp.movies

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.pelvorix.ptv.R

class DetailsActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details)

        // This runs only on first creation. After recreation the fragment manager restores the
        // existing fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            val fragment = DetailsFragment()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.details_fragment, fragment)
                    .commit()
        }
    }

    companion object
}
