/*
 * Fetches new movies and returns only the body's new category list, building its own request step
 * inline rather than using the shared fetchOperation. The API call goes through repository, while
 * retry and HTTP error parsing use inlineRepository.
 */
package com.pelvorix.ptv.model

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.HttpException

suspend fun CoroutineScope.loadNewMovies(
    enableRetry: Boolean,
    inlineRepository: Repository,
    repository: Repository,
): Result<List<HomeMovieCategory>> {
    // This local name shadows the top-level fetchOperation; the lambda is what retry reruns per
    // attempt.
    val fetchOperation: suspend () -> Result<List<HomeMovieCategory>> =
        {
            val response = repository.apiService.getNewMovies()
            if (response.isSuccessful) {
                val data = response.body()
                if (data == null) {
                    Result.failure(RepositoryError.EmptyResponse)
                } else {
                    // Success carries only data.new; other fields of the body are dropped.
                    Result.success(data.new)
                }
            } else {
                Result.failure(inlineRepository.parseHttpError(response))
            }
        }

    return try {
        if (enableRetry) {
            inlineRepository.executeWithRetry(block = fetchOperation)
        } else {
            fetchOperation()
        }
    } catch (cause: CancellationException) {
        // Caught before the catch-all so cancellation is not turned into Unknown.
        throw cause
    } catch (cause: IOException) {
        Result.failure(RepositoryError.Network)
    } catch (cause: HttpException) {
        Result.failure(RepositoryError.Network)
    } catch (cause: Exception) {
        Result.failure(RepositoryError.Unknown("Unknown error"))
    }
}
