/*
 * Opens a chat screen that reads the stored auth token, connects to a chat WebSocket through
 * ChatViewModel and lists incoming messages with ChatAdapter. Socket callbacks reach views and the
 * adapter only through runOnUiThread. Sending writes JSON to the socket and clears the input, so
 * the list grows only from messages the server delivers.
 */
package com.pelvorix.ptv.mobileApp.chat

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvorix.ptv.base.BaseMobileActivity
import com.pelvorix.ptv.base.SecurePrefsProvider
import com.pelvorix.ptv.databinding.ActivityChatBinding
import com.pelvorix.ptv.model.ChatMessage
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.google.GoogleEmojiProvider
import org.json.JSONObject
import java.net.URLEncoder

class ChatActivity : BaseMobileActivity() {
    internal val viewModel: ChatViewModel by viewModels()
    internal lateinit var binding: ActivityChatBinding
    internal lateinit var adapter: ChatAdapter
    internal lateinit var emojiPopup: EmojiPopup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize the emoji manager
        val googleEmojiProvider = GoogleEmojiProvider()
        // The provider must be installed before EmojiPopup is created further down.
        EmojiManager.install(googleEmojiProvider)

        // Any failure reading the secure preferences counts as having no token.
        val authToken = try {
            SecurePrefsProvider.getPrefs(this).getString("auth_token", null)
        } catch (e: Exception) {
            Log.e("ChatActivity", "Failed to get auth token", e)
            null
        }

        // Returning here leaves adapter and emojiPopup uninitialised, so nothing after this point
        // may run without a token.
        if (authToken.isNullOrEmpty()) {
            finish()
            return
        }

        adapter = ChatAdapter(arrayListOf())
        binding.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.adapter = adapter

        // Encoding keeps characters in the token from breaking the query, for example "a+b&c"
        // becomes "a%2Bb%26c".
        val encodedToken = URLEncoder.encode(authToken, "UTF-8")
        // The ptv.chat.url system property replaces the default base, and the token query is
        // always appended to whichever base is used.
        val wsUrl = System.getProperty("ptv.chat.url", "wss://streaming.example/ws/chat/") + "?token=$encodedToken"

        viewModel.connectWebSocket(
            wsUrl,
            { message ->
                runOnUiThread {
                    adapter.addMessage(message)
                    // A message was just added, so itemCount - 1 is the new last row and never -1.
                    binding.recyclerView.scrollToPosition(adapter.itemCount - 1)
                }
            },
            { error ->
                runOnUiThread {
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                }
            }
        )

        // The popup types into messageInput, and the emoji button toggles it open and closed.
        emojiPopup = EmojiPopup(binding.root, binding.messageInput)

        binding.emojiButton.setOnClickListener {
            emojiPopup.toggle()
        }

        binding.sendButton.setOnClickListener {
            val msg = binding.messageInput.text.toString().trim()
            // Input made only of whitespace trims to empty, so nothing is sent and the field is
            // not cleared.
            if (msg.isNotEmpty()) {
                val chatMsg = ChatMessage(
                    isMine = true,
                    message = msg
                )
                // The sent message is not added to the list here. Only messages arriving through
                // onMessage are shown.
                // The server reads {"type":"message","message":text}.
                viewModel.socket?.sendMessage(JSONObject().put("type", "message").put("message", chatMsg.message).toString())
                binding.messageInput.setText("")
            }
        }
    }
}
