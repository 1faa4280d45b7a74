package com.pelvorix.ptv.tvApp.login

import com.pelvorix.ptv.tvApp.PtvApplication

/**
 * Provides the session store or the login view model factory for [LoginActivity].
 */
class LoginDependencyProvider(
        private val activity: LoginActivity,
        private val dependencyType: Int // 0 = sessionStore, otherwise factory
) : () -> Any {
    override fun invoke(): Any {
        val app = activity.application as PtvApplication
        val container = app.appContainer

        // 0 returns the shared session store; any other value builds a new LoginViewModelFactory
        // on every call.
        return when (dependencyType) {
            0 -> container.tokenManager
            else -> {
                val loginRepository = container.repository
                LoginViewModelFactory(loginRepository)
            }
        }
    }
}
