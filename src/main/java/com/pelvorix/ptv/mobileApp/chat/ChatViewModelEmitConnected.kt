/*
 * Pushes the socket's connected flag into ChatViewModel's connection state.
 */
package com.pelvorix.ptv.mobileApp.chat

internal suspend fun ChatViewModel.emitConnected(connected: Boolean) {
    _connectionState.emit(connected)
}
