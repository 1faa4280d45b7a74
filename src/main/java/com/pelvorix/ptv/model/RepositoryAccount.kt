/*
 * Loads the user account from apiService as a Result. fetchAccount maps the HTTP response, and
 * loadAccount optionally runs it through executeWithRetry and turns thrown exceptions into
 * RepositoryError failures.
 */
package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException

import retrofit2.HttpException

internal suspend fun Repository.fetchAccount(): Result<AccountRequest> {
    val response = apiService.getUserAccount()
    return if (response.isSuccessful) {
        val body = response.body()
        // A successful status with no body still fails, as EmptyResponse.
        if (body == null) {
            Result.failure(RepositoryError.EmptyResponse)
        } else {
            Result.success(body)
        }
    } else {
        Result.failure(parseHttpError(response))
    }
}

internal suspend fun Repository.loadAccount(enableRetry: Boolean): Result<AccountRequest> {
    return try {
        if (enableRetry) {
            executeWithRetry(block = { fetchAccount() })
        } else {
            fetchAccount()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: IOException) {
        Result.failure(RepositoryError.Network)
    } catch (e: HttpException) {
        Result.failure(RepositoryError.Network)
    } catch (e: Exception) {
        Result.failure(RepositoryError.Unknown("Unknown error"))
    }
}
