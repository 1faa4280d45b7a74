package com.pelvorix.ptv.mobileApp.chat

import com.pelvorix.ptv.model.ChatMessage

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

import java.util.concurrent.TimeUnit

class ChatWebSocket(
    val url: String,
    val onMessage: (ChatMessage) -> Unit,
    val onHistory: (List<ChatMessage>) -> Unit,
    val onStatus: (Boolean) -> Unit
) {

    var socket: WebSocket? = null
    /**
     * Built only on first access. A read timeout of zero lets an idle chat socket stay open
     * indefinitely.
     */
    val client = lazy {
        OkHttpClient.Builder()
            .connectTimeout(java.time.Duration.ofSeconds(15))
            .readTimeout(0,TimeUnit.MILLISECONDS)
            .build()
    }

    /** Opens the socket; frames and status go to the callbacks through [ChatWebSocketListener]. */
    fun connect() {
        socket = client.value.newWebSocket(Request.Builder().url(url).build(), ChatWebSocketListener(this))
    }

    /** Sends one text frame; nothing is sent before [connect]. */
    fun sendMessage(text: String) {
        socket?.send(text)
    }

    /** Closes the socket normally (code 1000). */
    fun close() {
        socket?.close(1000, null)
        socket = null
    }
}
