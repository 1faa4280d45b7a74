package com.pelvorix.ptv.tvApp

import com.google.gson.Gson
import com.pelvorix.ptv.model.Repository
import com.pelvorix.ptv.model.TokenManager
import com.pelvorix.ptv.service.RetrofitClient

/**
 * Holds app-wide singleton dependencies like [TokenManager] and [Repository].
 *
 * Initialized once in [PtvApplication] and accessed via
 * [PtvApplication.appContainer]
 */
class AppContainer(application: PtvApplication) {
    /**
     * This is a second TokenManager, distinct from RetrofitClient.tokenManager; the repository
     * below receives this one and its prefs.
     */
    val tokenManager = TokenManager(application)

    /** Central data access layer */
    val repository = Repository(
        RetrofitClient.getApiService(),
        Gson(),
        tokenManager,
        tokenManager.prefs
    )
}
