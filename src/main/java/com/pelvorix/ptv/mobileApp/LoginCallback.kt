/*
 * Handles the result of a Retrofit login call for the login screen. If the response carries a
 * token, it saves the token and the trimmed username in the token manager's shared preferences and
 * opens the main screen. Otherwise it shows an error.
 */
package com.pelvorix.ptv.mobileApp

import android.annotation.SuppressLint
import android.view.View
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.LoginResponse
import com.pelvorix.ptv.tvApp.login.LoginActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginCallback(private val loginActivity: LoginActivity) : Callback<LoginResponse> {

    @SuppressLint("CommitPrefEdits")
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        loginActivity.progressBar.visibility = View.VISIBLE

        // Both a non-2xx status and a 2xx status with a null body take the invalid-server-response
        // branch.
        if (response.isSuccessful && response.body() != null) {
            val authToken = response.body()?.authToken

            if (authToken != null) {
                val editor = loginActivity.tokenManager.prefs.edit()
                editor.putString("auth_token", authToken)
                editor.putString("username", loginActivity.usernameInput.text.toString().trim())
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the token can be read when openMainActivity runs.
                editor.apply()

                loginActivity.openMainActivity()
            } else {
                loginActivity.showError(loginActivity.getString(R.string.authentication_failed_invalid_token))
                loginActivity.progressBar.visibility = View.GONE
            }
        } else {
            loginActivity.showError(loginActivity.getString(R.string.invalid_server_response))
            loginActivity.progressBar.visibility = View.GONE
        }
    }

    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        // Retrofit calls this for network or conversion errors, so there is no HTTP response here.
        loginActivity.showError(loginActivity.getString(R.string.login_failed_please_try_again))
    }
}
