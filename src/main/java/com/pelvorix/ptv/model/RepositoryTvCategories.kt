/*
 * Loads TV categories from apiService.getTv and returns them as a Result. fetchTvCategories checks
 * status and body, and loadTvCategories chooses retry or a single call and converts exceptions
 * into RepositoryError values.
 */
package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException

internal suspend fun Repository.fetchTvCategories(): Result<List<TvCategory>> {
    val response = apiService.getTv()
    return if (response.isSuccessful) {
        val body = response.body()
        if (body == null) {
            Result.failure(RepositoryError.EmptyResponse)
        } else {
            // Only entries_dict from the body is returned as the category list.
            Result.success(body.entries_dict)
        }
    } else {
        Result.failure(parseHttpError(response))
    }
}

internal suspend fun Repository.loadTvCategories(enableRetry: Boolean): Result<List<TvCategory>> {
    return try {
        if (enableRetry) {
            executeWithRetry(block = { fetchTvCategories() })
        } else {
            fetchTvCategories()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        Result.failure(RepositoryError.Network)
    } catch (e: HttpException) {
        Result.failure(RepositoryError.Network)
    } catch (e: Exception) {
        // Any other exception becomes Unknown with a fixed message, and the original exception is
        // discarded.
        Result.failure(RepositoryError.Unknown("Unknown error"))
    }
}
