/*
 * Loads home actions, either directly or through the repository's retry wrapper, and turns thrown
 * exceptions into RepositoryError results while cancellation still propagates.
 */
package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

import retrofit2.HttpException

class LoadHomeActions(
    private val enableRetry: Boolean,
    private val repository: Repository
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<Action>> {
        return try {

            val fetch = FetchHomeActions(repository)

            if (enableRetry) {
                val retry = FetchHomeActionsOnce(fetch::invoke)

                repository.executeWithRetry(
                    block = retry::invoke
                )
            } else {
                fetch()
            }

        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation stops the caller and is not reported as an
            // error result.
            throw e

        } catch (e: IOException) {
            // Thrown I/O and HTTP exceptions both become Network.
            Result.failure(RepositoryError.Network)

        } catch (e: HttpException) {
            Result.failure(RepositoryError.Network)

        } catch (e: Exception) {
            // This catch must stay last, or it would swallow the more specific cases above.
            Result.failure(RepositoryError.Unknown("Unknown error"))
        }
    }
}
