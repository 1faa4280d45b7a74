/*
 * Handles chat screen clicks according to the index given at construction: index 0 toggles the
 * emoji popup, and any other index sends the typed text. A send adds the message to the local list
 * first, scrolls to it, sends it over the view model's socket as a JSON message frame, and then
 * clears the input.
 */
package com.pelvorix.ptv.mobileApp.chat

import android.view.View

import com.pelvorix.ptv.model.ChatMessage

import org.json.JSONObject

class ChatClickListener(
    private val activity: ChatActivity,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> activity.emojiPopup.toggle()

            else -> {
                val text = activity.binding.messageInput.text.toString().trim()
                // Whitespace-only input trims to nothing, so it is ignored.
                if (text.isNotEmpty()) {
                    activity.adapter.addMessage(ChatMessage(text, true, "me"))
                    activity.binding.recyclerView
                        .scrollToPosition(activity.adapter.messages.size - 1)

                    activity.viewModel.socket?.let { ws ->
                        try {
                            val json = JSONObject()
                                .put("type", "message")
                                .put("message", text)

                            ws.socket?.send(json.toString())

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    activity.binding.messageInput.text?.clear()
                }
            }
        }
    }
}
