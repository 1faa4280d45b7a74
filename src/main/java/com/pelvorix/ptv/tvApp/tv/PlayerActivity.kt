/*
 * Shows the player full screen by placing a PlayerFragment as the whole content view and hiding
 * the system bars.
 */
package com.pelvorix.ptv.tvApp.tv

import android.os.Bundle
import android.view.View

import com.pelvorix.ptv.base.BaseActivity

/**
 * This activity contains a fragment which hosts the player UI.
 */
class PlayerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the earlier fragment, so only a fresh
        // start adds one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, PlayerFragment())
                    .commit()
        }
        // Sticky immersive mode lets a swipe show the bars briefly, and the layout flags keep
        // content sized as if they were absent.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }
}
