/*
 * Keeps per-channel PIN locks in private SharedPreferences as one JSON object that maps each
 * channel URL to the SHA-256 hex of its PIN. Every call reads the stored JSON afresh. lockChannel
 * reads the whole map, adds one entry and writes it all back.
 */
package com.pelvorix.ptv.tvApp.tv

import android.content.Context
import androidx.core.content.edit
import com.pelvorix.ptv.model.Channel
import java.security.MessageDigest
import java.util.LinkedHashMap
import org.json.JSONObject

object ChannelLocks {
    private const val PREFS_NAME = "channel_locks_prefs"
    private const val KEY_LOCKED = "locked_channels"

    // Load locks (url -> sha256hex)
    fun getLockedChannels(context: Context): LinkedHashMap<String, String> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Without a saved value the JSON is an empty object, giving an empty map.
        val json = prefs.getString(KEY_LOCKED, "{}") ?: "{}"
        val obj = JSONObject(json)

        val map = LinkedHashMap<String, String>()
        obj.keys().forEach { url -> map[url] = obj.getString(url) }
        return map
    }

    // Persist locks (used by lockChannel)
    fun saveLockedChannels(context: Context, map: LinkedHashMap<String, String>) {
        val obj = JSONObject()
        for ((url, hash) in map) obj.put(url, hash)

        // The edit extension applies asynchronously by default.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit {
                putString(KEY_LOCKED, obj.toString())
            }
    }

    fun isLocked(channel: Channel, context: Context): Boolean =
        getLockedChannels(context).containsKey(channel.url)

    // PIN hashing
    private fun sha256Hex(s: String): String {
        val md = MessageDigest.getInstance("SHA-256")
        // Each of the 32 digest bytes becomes two lowercase hex digits, giving a 64-character
        // string.
        return md.digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun lockChannel(channel: Channel, context: Context, password: String) {
        val map = getLockedChannels(context)
        // Locking an already locked channel replaces the earlier hash, so only the latest PIN
        // matches.
        map[channel.url] = sha256Hex(password)
        saveLockedChannels(context, map)
    }

    fun checkPassword(channel: Channel, context: Context, entered: String): Boolean {
        // A channel with no entry never passes, whatever is entered.
        val storedHash = getLockedChannels(context)[channel.url] ?: return false
        return sha256Hex(entered) == storedHash
    }



}
