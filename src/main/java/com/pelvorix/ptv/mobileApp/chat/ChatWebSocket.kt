package com.pelvorix.ptv.mobileApp.chat

import com.pelvorix.ptv.model.ChatMessage

import okhttp3.OkHttpClient
import okhttp3.WebSocket

import java.util.concurrent.TimeUnit

class ChatWebSocket(
    url: String,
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
}
