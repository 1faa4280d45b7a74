/*
 * Passes OkHttp socket events to the callbacks held by a ChatWebSocket. Opening reports status
 * true, and failure or closing reports false. Each text frame is parsed as JSON and routed by its
 * type field to either the single-message callback or the history callback.
 */
package com.pelvorix.ptv.mobileApp.chat

import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

import com.pelvorix.ptv.model.ChatMessage

class ChatWebSocketListener(
    private val socket: ChatWebSocket
) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        socket.onStatus.invoke(true)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        try {
            val obj = JSONObject(text)
            val type = obj.optString("type")

            // Frames whose type is missing or unrecognised match no branch and are dropped without
            // notice.
            when (type) {

                "message" -> {
                    // Missing fields fall back to optString and optLong defaults instead of
                    // throwing, and a message counts as mine only when its sender is exactly user.
                    val msg = ChatMessage(
                        id = obj.optLong("id"),
                        message = obj.optString("message"),
                        sender = obj.optString("sender"),
                        timestamp = obj.optString("timestamp"),
                        isMine = obj.optString("sender") == "user"
                    )
                    socket.onMessage.invoke(msg)
                }

                "history" -> {
                    val items = obj.optJSONArray("items")
                    val list = mutableListOf<ChatMessage>()

                    // A missing items field still produces an empty list that is passed to
                    // onHistory.
                    items?.let {
                        for (i in 0 until it.length()) {
                            val entry = it.getJSONObject(i)
                            list.add(
                                ChatMessage(
                                    id = entry.optLong("id"),
                                    message = entry.optString("message"),
                                    sender = entry.optString("sender"),
                                    timestamp = entry.optString("timestamp"),
                                    isMine = entry.optString("sender") == "user"
                                )
                            )
                        }
                    }

                    socket.onHistory.invoke(list)
                }
            }

        } catch (e: Exception) {
            // Malformed JSON or a non-object entry in items ends up here and drops the whole
            // frame, including history entries already parsed.
            e.printStackTrace()
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        socket.onStatus.invoke(false)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        socket.onStatus.invoke(false)
    }
}
