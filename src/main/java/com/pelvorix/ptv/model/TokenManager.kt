package com.pelvorix.ptv.model

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast
import androidx.core.content.edit
import com.pelvorix.ptv.base.SecurePrefsProvider
import java.util.UUID

/**
 * Keeps the signed-in session in the secure preferences: the auth token, the username, the user
 * info from the login reply and this device's id.
 */
class TokenManager(private val context: Context) {

    companion object {
        private const val AUTH_TOKEN_KEY = "auth_token"
        private const val USERNAME_KEY = "username"
        private const val DEVICE_ID_KEY = "device_id"
        private const val USER_ID_KEY = "user_id"
        private const val SESSION_TOKEN_KEY = "session_token"
        private const val SUBSCRIPTION_EXPIRY_KEY = "subscription_expiry"
        private const val MAX_DEVICES_KEY = "max_devices"
        private const val CURRENT_DEVICES_KEY = "current_devices"
    }

    val prefs: SharedPreferences = SecurePrefsProvider.getPrefs(context)

    /** The last signed-in username; it outlives clearSession so the login form can prefill it. */
    val username: String?
        get() = prefs.getString(USERNAME_KEY, null)

    fun saveToken(token: String) = prefs.edit { putString(AUTH_TOKEN_KEY, token) }

    fun getToken(): String? = prefs.getString(AUTH_TOKEN_KEY, null)

    fun saveUsername(username: String?) = prefs.edit { putString(USERNAME_KEY, username) }

    fun saveUserInfo(
        userId: Int?,
        sessionToken: String?,
        subscriptionExpiry: String?,
        maxDevices: Int?,
        currentDevices: Int?
    ) = prefs.edit {
        putInt(USER_ID_KEY, userId ?: 0)
        putString(SESSION_TOKEN_KEY, sessionToken)
        putString(SUBSCRIPTION_EXPIRY_KEY, subscriptionExpiry)
        putInt(MAX_DEVICES_KEY, maxDevices ?: 0)
        putInt(CURRENT_DEVICES_KEY, currentDevices ?: 0)
    }

    /** A random id made on first use and kept, so the server counts this install as one device. */
    fun getDeviceId(): String =
        prefs.getString(DEVICE_ID_KEY, null)
            ?: UUID.randomUUID().toString().also { id -> prefs.edit { putString(DEVICE_ID_KEY, id) } }

    fun isLoggedIn(): Boolean = !getToken().isNullOrEmpty()

    fun clearSession() = prefs.edit {
        remove(AUTH_TOKEN_KEY)
        remove(USER_ID_KEY)
        remove(SESSION_TOKEN_KEY)
        remove(SUBSCRIPTION_EXPIRY_KEY)
        remove(MAX_DEVICES_KEY)
        remove(CURRENT_DEVICES_KEY)
    }

    /**
     * Ends the session, shows why, and starts the app again from its launcher, whose screens send
     * a signed-out user to the login screen.
     */
    fun logout(message: String) {
        clearSession()
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { intent ->
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
