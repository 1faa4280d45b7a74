/*
 * Runs a request through fetchOperation, optionally wrapped in the repository's retry, and turns
 * thrown exceptions into RepositoryError failures instead of letting them escape.
 */
package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException
import retrofit2.Response

suspend fun <T : Any, R : Any> CoroutineScope.fetchDataNoCache(
    enableRetry: Boolean,
    repository: Repository,
    apiCall: suspend () -> Response<T>,
    mapper: (T) -> R,
): Result<R> {
    return try {
        // Wrapping the call in a lambda lets executeWithRetry rerun the whole request-and-map step
        // on each attempt.
        val operation: suspend () -> Result<R> = {
            fetchOperation(apiCall = apiCall, mapper = mapper, repository = repository)
        }
        if (enableRetry) {
            repository.executeWithRetry(block = operation)
        } else {
            operation()
        }
    } catch (cause: CancellationException) {
        // Rethrown so coroutine cancellation propagates rather than becoming a failure Result.
        throw cause
    } catch (cause: IOException) {
        Result.failure(RepositoryError.Network)
    } catch (cause: HttpException) {
        Result.failure(RepositoryError.Network)
    } catch (cause: Exception) {
        Result.failure(RepositoryError.Unknown("Unknown error"))
    }
}
