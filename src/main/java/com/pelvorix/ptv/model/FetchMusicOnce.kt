/*
 * Holds a suspend music fetch and runs it unchanged on each invoke.
 */
package com.pelvorix.ptv.model

class FetchMusicOnce(
    private val fetchOperation: suspend () -> Result<MusicRequest>
) {
    suspend operator fun invoke(): Result<MusicRequest> = fetchOperation()
}
