/*
 * Loads the best-channels list with the same flow as the account loader. The fetch step maps the
 * response to a Result, and the load step adds optional retry and exception mapping.
 */
package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException

internal suspend fun Repository.fetchBestChannels(): Result<List<Channel>> {
    val response = apiService.getBestChannels()
    return if (response.isSuccessful) {
        val body = response.body()
        if (body == null) {
            Result.failure(RepositoryError.EmptyResponse)
        } else {
            // Only the best list is returned; anything else in the body is dropped.
            Result.success(body.best)
        }
    } else {
        // Any non-successful status is handed to parseHttpError to build the failure.
        Result.failure(parseHttpError(response))
    }
}

internal suspend fun Repository.loadBestChannels(enableRetry: Boolean): Result<List<Channel>> {
    return try {
        if (enableRetry) {
            executeWithRetry(block = { fetchBestChannels() })
        } else {
            fetchBestChannels()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        // I/O errors and HttpException both collapse to the same Network error, so callers cannot
        // tell them apart.
        Result.failure(RepositoryError.Network)
    } catch (e: HttpException) {
        Result.failure(RepositoryError.Network)
    } catch (e: Exception) {
        Result.failure(RepositoryError.Unknown("Unknown error"))
    }
}
