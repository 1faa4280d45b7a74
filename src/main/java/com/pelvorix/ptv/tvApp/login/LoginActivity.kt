/*
 * Runs the sign-in screen: onCreate builds the views for the detected device type, then observes
 * the view model's UiState. attemptLogin checks the fields, sets Loading and launches the
 * repository login in the view model's scope, which writes Success or Error back to that same
 * LiveData. The observer toggles the spinner and buttons, and on success stores the returned user
 * data through tokenManager and shows MenuFragment. The view model and its state outlive a
 * recreated activity, while the views are rebuilt in each onCreate.
 */
package com.pelvorix.ptv.tvApp.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.DeviceType
import com.pelvorix.ptv.LauncherActivity
import com.pelvorix.ptv.R
import com.pelvorix.ptv.detectDeviceType
import com.pelvorix.ptv.model.LoginRequest
import com.pelvorix.ptv.model.TokenManager
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.util.UiState
import kotlinx.coroutines.launch

class LoginActivity : FragmentActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Built on first access from LoginDependencyProvider with argument 0; the cast throws
     * ClassCastException if that returns anything but a TokenManager.
     */
    val tokenManager: TokenManager by lazy {
        LoginDependencyProvider(this, 0).invoke() as TokenManager
    }

    /**
     * The factory lambda only runs when no LoginViewModel exists yet for this activity, so a
     * recreated activity gets the same instance and its uiState.
     */
    val viewModel: LoginViewModel by viewModels {
        LoginDependencyProvider(this, 1).invoke() as LoginViewModelFactory
    }

    // views
    lateinit var usernameInput: EditText
    lateinit var passwordInput: EditText
    lateinit var errorLabel: TextView
    lateinit var loginButton: Button
    lateinit var registerButton: Button
    lateinit var loginIcon: LinearLayout
    lateinit var progressBar: ProgressBar

    /**
     * Must run before anything reads the lateinit views; onCreate calls it on every device type
     * before it starts observing.
     */
    fun initViews() {
        setContentView(R.layout.ptv_activity_login)
        loginIcon = findViewById(R.id.login_icon)
        usernameInput = findViewById(R.id.fld_username)
        passwordInput = findViewById(R.id.fld_password)
        errorLabel = findViewById(R.id.lbl_error)
        loginButton = findViewById(R.id.button_login)
        progressBar = findViewById(R.id.loading_indicator)
        registerButton = findViewById(R.id.button_register)
        registerButton.isFocusable
        registerButton.isFocusableInTouchMode
        val savedUsername = tokenManager.username
        // With a stored username only the password is left to type, so focus moves there.
        if (savedUsername != null) {
            usernameInput.setText(savedUsername)
            passwordInput.requestFocus()
        }
        // Enter on the password field submits the form
        passwordInput.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                loginButton.performClick()
                true
            } else {
                false
            }
        }

        registerButton.setOnClickListener(LoginButtonClickListener(this, 0))

        loginButton.setOnClickListener {
            attemptLogin()
        }
    }

    /**
     * Username is checked first, so at most one message shows; trimming means a password of only
     * spaces counts as empty and outer spaces are never sent.
     */
    fun attemptLogin() {
        val deviceId = tokenManager.getDeviceId()
        val username = usernameInput.text.toString().trim()
        val password = passwordInput.text.toString().trim()

        if (TextUtils.isEmpty(username)) {
            showError(getString(R.string.lbl_error_empty_username))
            return
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.lbl_error_empty_password))
            return
        }

        // show spinner and disable buttons
        errorLabel.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        loginButton.isEnabled = false
        registerButton.isEnabled = false

        viewModel.uiState.value = UiState.Loading

        // viewModelScope runs on the main dispatcher, so the request keeps going across activity
        // recreation and the result can be set on the LiveData directly.
        viewModel.viewModelScope.launch {
            val request = LoginRequest(
                username = username,
                password = password,
                device_id = deviceId,
                device_name = "${Build.MANUFACTURER} ${Build.MODEL}"
            )
            val result = viewModel.repository.login(request)
            // A failure with a null message still yields an Error, carrying the fixed fallback
            // text.
            val state = result.fold(
                onSuccess = { UiState.Success(it) },
                onFailure = { UiState.Error(it.message ?: "Something went wrong") }
            )

            viewModel.uiState.value = state
        }
    }

    /** Opens the main screen of this device's face (through LauncherActivity) and closes this one. */
    fun openMainActivity() {
        startActivity(Intent(this, LauncherActivity::class.java))
        finish()
    }

    /**
     * Re-enables both buttons for a retry but leaves the spinner alone; the observer's Error
     * branch hides it.
     */
    fun showError(message: String) {
        errorLabel.text = message
        errorLabel.visibility = View.VISIBLE
        loginButton.isEnabled = true
        registerButton.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deviceType = detectDeviceType(application as PtvApplication)
        // Phones and tablets hide the login icon; TV keeps it as laid out.
        when (deviceType) {
            DeviceType.MOBILE, DeviceType.TABLET -> {
                initViews()
                loginIcon.visibility = View.GONE
            }
            DeviceType.TV ->
                initViews()
        }

        // A fresh MutableLiveData holds no value, so nothing is delivered until attemptLogin sets
        // Loading; after recreation the last state is delivered again.
        viewModel.uiState.observe(this) { state ->
            when (state) {
                is UiState.Idle -> {
                    progressBar.isVisible = false
                }

                is UiState.Loading -> {
                    progressBar.isVisible = true
                }

                is UiState.Success -> {
                    progressBar.isVisible = false

                    loginButton.isFocusable
                    loginButton.isFocusableInTouchMode
                    loginButton.requestFocus()

                    val loginResponse = state.data

                    // On this path the login and register buttons keep the disabled state set in
                    // attemptLogin.
                    tokenManager.saveUserInfo(
                        loginResponse.userId,
                        loginResponse.sessionToken,
                        loginResponse.subscriptionExpiry,
                        loginResponse.maxDevices,
                        loginResponse.currentDevices
                    )

                    tokenManager.saveUsername(loginResponse.username)


                    val menuFragment = MenuFragment()
                    menuFragment.show(supportFragmentManager, "MenuFragment")
                    // Taken once: a screen recreated from the same view model does not save or
                    // open again.
                    viewModel.uiState.value = UiState.Idle
                }

                is UiState.Error -> {
                    // The message appears both in errorLabel, through showError, and as a short
                    // Toast, after which the form can be edited and resubmitted.
                    progressBar.isVisible = false
                    loginButton.isEnabled = true
                    registerButton.isEnabled = true

                    showError(state.message)
                    Toast.makeText(this@LoginActivity, state.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
