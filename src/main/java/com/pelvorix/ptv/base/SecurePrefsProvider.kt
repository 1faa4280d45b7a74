/*
 * Opens the app's encrypted SharedPreferences, fetching or creating an AES-256-GCM master key in
 * the Android keystore.
 */
package com.pelvorix.ptv.base

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * Opens the app's encrypted preferences (token, user info, favourites).
 */
object SecurePrefsProvider {

    private const val PREFS_NAME = "secure_prefs"

    /**
     * Builds a new instance on every call; key names use deterministic AES-256-SIV so lookups by
     * name still match, and values use AES-256-GCM.
     */
    fun getPrefs(context: Context): SharedPreferences =
        EncryptedSharedPreferences.create(
            PREFS_NAME,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context.applicationContext,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
}
