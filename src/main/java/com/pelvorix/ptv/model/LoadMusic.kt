/*
 * Fetches music through repository's API service and returns the body unchanged via an identity
 * mapper, while retry and HTTP error parsing go through inlineRepository, so the two may be
 * different objects. Thrown I/O and HTTP exceptions become Network, cancellation is rethrown, and
 * anything else becomes Unknown.
 */
package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

suspend fun CoroutineScope.loadMusic(
    enableRetry: Boolean,
    inlineRepository: Repository,
    repository: Repository,
): Result<MusicRequest> =
    try {
        // Each retry attempt reruns this lambda, issuing a fresh request.
        val operation: suspend () -> Result<MusicRequest> = {
            fetchOperation(
                apiCall = repository.apiService::getMusic,
                mapper = { it },
                repository = inlineRepository,
            )
        }
        if (enableRetry) {
            inlineRepository.executeWithRetry(block = operation)
        } else {
            operation()
        }
    } catch (cause: CancellationException) {
        throw cause
    } catch (cause: IOException) {
        Result.failure(RepositoryError.Network)
    } catch (cause: HttpException) {
        Result.failure(RepositoryError.Network)
    } catch (cause: Exception) {
        Result.failure(RepositoryError.Unknown("Unknown error"))
    }
