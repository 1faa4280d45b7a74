package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException

/**
 * Fetch all channels from the API.
 *
 * Returns this Result:
 * - Success(list of channels) — the channels were loaded successfully.
 * - Failure(RepositoryError.Network) — an IOException or HttpException occurred.
 * - Failure(RepositoryError.Unknown) — any other unexpected exception.
 *
 * CancellationException is rethrown so that cancellation is not swallowed.
 */
suspend fun Repository.fetchChannels(enableRetry: Boolean) = try {
    // Retry runs inside the try, so whatever exception executeWithRetry lets escape is still
    // mapped below.
    if (enableRetry) executeWithRetry { fetchTvCategories() }
    else fetchTvCategories()
} catch (e: CancellationException) {
    // Always rethrow CancellationException!
    throw e
} catch (_: IOException) {
    Result.failure(RepositoryError.Network)
} catch (_: HttpException) {
    Result.failure(RepositoryError.Network)
} catch (_: Exception) {
    // Keep last: CancellationException, IOException and HttpException are all Exceptions and would
    // otherwise become Unknown.
    Result.failure(RepositoryError.Unknown("Unknown error"))
}
