package com.pelvorix.ptv.base

import androidx.fragment.app.FragmentActivity
import com.pelvorix.ptv.model.TokenManager
import com.pelvorix.ptv.tvApp.PtvApplication

/**
 * Base of the TV face's activities: a [FragmentActivity] that gives its subclasses the app's
 * session store from the [com.pelvorix.ptv.tvApp.AppContainer].
 */
open class BaseActivity : FragmentActivity() {

    /** The signed-in session (token, username, device id); read first after onCreate has begun. */
    val tokenManager: TokenManager by lazy {
        (application as PtvApplication).appContainer.tokenManager
    }
}
