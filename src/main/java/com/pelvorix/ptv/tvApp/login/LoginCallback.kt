/*
 * Handles the result of a Retrofit login call for LoginActivity: a response carrying a token
 * stores it with the user name in the token manager's preferences and opens the main screen, and
 * every other outcome shows an error message.
 */
package com.pelvorix.ptv.tvApp.login

import android.view.View
import androidx.core.content.edit
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginCallback(
    private val activity: LoginActivity
) : Callback<LoginResponse> {

    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        // Hidden first on every response path, so the spinner never stays up behind an error.
        activity.progressBar.visibility = View.GONE
        // A non-2xx status and a 2xx status with a null body both get the server-unavailable
        // message.
        if (response.isSuccessful && response.body() != null) {
            val authToken = response.body()?.authToken
            if (authToken != null) {
                //save auth token
                activity.tokenManager.prefs.edit {
                    putString("auth_token", authToken)
                    // The user name is read from its input when the response arrives and trimmed,
                    // so it matches what LoginActivity prefills next time.
                    putString("username", activity.usernameInput.text.toString().trim())
                }
                activity.openMainActivity()
            } else {
                // The body parsed but holds no token, so this is reported as bad user data rather
                // than a server problem.
                val message = activity.getString(R.string.invalid_user_data)
                activity.showError(message)
            }
        } else {
            val message = activity.getString(R.string.server_is_not_available)
            activity.showError(message)
        }
    }

    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        // Network errors and failures to build the request or parse the response all land here and
        // share one generic message.
        activity.progressBar.visibility = View.GONE
        val message = activity.getString(R.string.unknown_error)
        activity.showError(message)
    }
}
