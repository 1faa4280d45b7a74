package com.pelvorix.ptv.mobileApp.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.model.ChatMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChatViewModel : ViewModel() {
    /**
     * Exposed read-only through connectionState and false until the socket reports a connection.
     */
    internal val _connectionState = MutableStateFlow(false)
    val connectionState: StateFlow<Boolean> = _connectionState
    var socket: ChatWebSocket? = null

    fun connectWebSocket(url: String, onMessage: (ChatMessage) -> Unit, onError: (String) -> Unit) {
        // History items are shown like messages, in the order the server sends them.
        val webSocket = ChatWebSocket(url, onMessage, { history -> history.forEach(onMessage) }) { connected ->
            viewModelScope.launch { emitConnected(connected) }
        }
        // A connect on a recreated screen closes the socket of the screen before it.
        socket?.close()
        socket = webSocket
        webSocket.connect()
    }

    override fun onCleared() {
        // The socket is closed here so it does not outlive the screen's ViewModel.
        socket?.close()
    }
}
