package com.pelvorix.ptv.base

import androidx.appcompat.app.AppCompatActivity
import com.pelvorix.ptv.model.TokenManager
import com.pelvorix.ptv.tvApp.PtvApplication

/**
 * Base of the phone screens: an AppCompatActivity that reaches the app's session store,
 * [TokenManager], through [lazyTokenManager], taken from the app container on first use.
 */
open class BaseMobileActivity : AppCompatActivity() {
    val lazyTokenManager: Lazy<TokenManager> = lazy { (application as PtvApplication).appContainer.tokenManager }
}
