/*
 * Lists the four playback kinds: channel, catch-up, movie and serial.
 */
package com.pelvorix.ptv

enum class PlayerMode {
    CHANNEL, CATCHUP, MOVIE, SERIAL
}
