/*
 * An activity built on BaseActivity whose only added behaviour is to close itself when back is
 * pressed.
 */
package com.pelvorix.ptv.tvApp.test

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.pelvorix.ptv.base.BaseActivity

class TVDemoActivity : BaseActivity() {

    companion object {}
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        }

        // The callback is tied to this activity's lifecycle, so it is removed when the activity is
        // destroyed.
        this.onBackPressedDispatcher.addCallback(this, callback)
    }
}
