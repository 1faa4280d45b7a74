package com.pelvorix.ptv.model

/**
 * Messages built without an id all share id 0, so equality rests on the other fields.
 */
data class ChatMessage(
    val id: Long = 0,
    val message: String,
    val sender: String,
    val timestamp: String,
    val isMine: Boolean = false
) {
    // Sender is derived from isMine: "user" for own messages, otherwise "system"
    constructor(message: String, isMine: Boolean, timestamp: String = "") : this(
        id = 0,
        message = message,
        sender = if (isMine) "user" else "system",
        timestamp = timestamp,
        isMine = isMine
    )
}
