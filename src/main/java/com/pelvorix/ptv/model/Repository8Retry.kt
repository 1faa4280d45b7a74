package com.pelvorix.ptv.model

/**
 * Adds no behaviour; each call runs fetchOperation exactly once.
 */
class Repository8Retry(
    private val fetchOperation: suspend () -> Result<MusicRequest>
) {
    suspend operator fun invoke(): Result<MusicRequest> = fetchOperation()
}
