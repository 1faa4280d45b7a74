package com.pelvorix.ptv.model

import android.util.Log

import com.pelvorix.ptv.util.TimeUtils

import java.time.OffsetDateTime

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException
import retrofit2.Response

/**
 * Fetch EPG programs for a given channel title, keeping only programs with a
 * parseable start time, a parseable end time and a non-blank title.
 * The server time from the response updates the time offset in TimeUtils.
 *
 * @param channelTitle Channel title to fetch EPG for.
 * @return A Result containing either a list of valid EpgPrograms or a
 * Throwable describing the error:
 * - Success(list of valid EpgPrograms) — EPG was loaded successfully.
 * - Failure(RepositoryError.Network) — an IOException or HttpException occurred.
 * - Failure(error from parseHttpError) — the response was not successful.
 * - Failure(RepositoryError.EmptyResponse) — the response body was missing.
 * - Failure(RepositoryError.Unknown) — any other unexpected exception.
 */
suspend fun Repository.fetchEpgPrograms(enableRetry: Boolean, channelTitle: String) = try {
    if (enableRetry) executeWithRetry { getEpgPrograms(channelTitle) }
    else getEpgPrograms(channelTitle)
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

private suspend fun Repository.getEpgPrograms(channelTitle: String): Result<List<EpgProgram>> {
    // Response.success always reports success, so failure here means a null body or a thrown
    // exception.
    val response: Response<EpgResponse> = // Wrap the non-Retrofit response
        Response.success(apiService.getEpgForChannel(channelTitle))

    return if (response.isSuccessful) {
        response.body()?.let { programsResult ->
            programsResult.server_time?.let { serverTime ->
                try {
                    // serverMillis holds the server's epoch millis. A missing or unparseable server_time
                    // keeps the previous TimeUtils.serverTimeOffset and programs still load.
                    val serverMillis = OffsetDateTime.parse(serverTime).toInstant().toEpochMilli()
                    // Stores server minus local time: server 1_000_500 ms, local 1_000_000 ms
                    // gives 500 (server ahead).
                    TimeUtils.serverTimeOffset = serverMillis - System.currentTimeMillis()
                    Log.d("TimeUtils", "Server time updated: $serverMillis, offset: ${TimeUtils.serverTimeOffset}")
                } catch (_: Exception) {
                }
            }
            val validPrograms = programsResult.results.filter { program ->
                val isValidStart = try {
                    // Parsed only as a check; a null or malformed startTime drops the program, and
                    // endTime below likewise.
                    program.startTime?.let { OffsetDateTime.parse(it) } != null
                } catch (_: Exception) {
                    false
                }

                val isValidEnd = try {
                    program.endTime?.let { OffsetDateTime.parse(it) } != null
                } catch (_: Exception) {
                    false
                }

                val isValidTitle = program.title?.isNotBlank() == true

                isValidStart && isValidEnd && isValidTitle
            }
            // All programs filtered out still yields Success with an empty list.
            Result.success(validPrograms)
        } ?: Result.failure(RepositoryError.EmptyResponse)
    } else {
        Result.failure(parseHttpError(response))
    }
}
