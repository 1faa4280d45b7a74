/*
 * Shows chat messages in a RecyclerView, using a user layout for the device owner's messages and
 * an admin layout for everyone else's. The list passed in is used as is and grows only through
 * addMessage, which appends and reports a single insertion.
 */
package com.pelvorix.ptv.mobileApp.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.ChatMessage

class ChatAdapter(val messages: ArrayList<ChatMessage>) :
    RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // isMine maps to type 1, which onCreateViewHolder turns into the user layout, and
        // everything else maps to 0 and the admin layout.
        return if (messages[position].isMine) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        // Use the appropriate layout based on the message type
        val layoutId = if (viewType == 1) R.layout.item_chat_user else R.layout.item_chat_admin
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ChatViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val msg = messages[position]
        holder.messageText.text = msg.message
    }

    override fun getItemCount() = messages.size

    fun addMessage(msg: ChatMessage) {
        messages.add(msg)
        // After appending to three messages the size is 4, so position 3 is reported and only that
        // row is bound.
        notifyItemInserted(messages.size - 1)
    }

    inner class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both layouts need a chat_message_text view, or assigning the lookup to this non-null
         * property throws.
         */
        val messageText: TextView = view.findViewById(R.id.chat_message_text)
    }
}
