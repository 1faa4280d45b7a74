package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException

/*
    Fetch best channels from the API.

    Returns this Result:
    - Success(list of best channels) — the best channels were loaded successfully.
    - Failure(RepositoryError.Network) — an IOException or HttpException occurred.
    - Failure(error from parseHttpError) — the server returned an unsuccessful HTTP status.
    - Failure(RepositoryError.EmptyResponse) — the server responded successfully but the
      body was missing.
    - Failure(RepositoryError.Unknown) — any other unexpected exception.
 */
suspend fun Repository.fetchBestChannels(enableRetry: Boolean) = try {
    if (enableRetry) executeWithRetry { getBestChannels() }
    else getBestChannels()
} catch (e: CancellationException) {
    // Always rethrow CancellationException!
    throw e
} catch (_: IOException) {
    Result.failure(RepositoryError.Network)
} catch (_: HttpException) {
    Result.failure(RepositoryError.Network)
} catch (_: Exception) {
    Result.failure(RepositoryError.Unknown("Unknown error"))
}

/**
 * Only the best list of the channels response is returned; other fields of the body are ignored.
 */
private suspend fun Repository.getBestChannels(): Result<List<Channel>> {
    val response = apiService.getChannels()

    return if (response.isSuccessful) {
        // A 2xx status with no body becomes EmptyResponse, not an empty list.
        response.body()?.let { channelsResult ->
            Result.success(channelsResult.best)
        } ?: Result.failure(RepositoryError.EmptyResponse)
    } else {
        // Non-2xx statuses return a Failure value rather than throwing, so the catch clauses never
        // see them.
        Result.failure(parseHttpError(response))
    }
}
