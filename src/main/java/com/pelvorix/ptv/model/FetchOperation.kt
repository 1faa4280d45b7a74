/*
 * Calls the API once and maps a successful, non-null body; a null body becomes EmptyResponse and a
 * non-2xx response is parsed by the repository.
 */
package com.pelvorix.ptv.model

import retrofit2.Response

suspend fun <T : Any, R : Any> fetchOperation(
    apiCall: suspend () -> Response<T>,
    mapper: (T) -> R,
    repository: Repository,
): Result<R> {
    val response = apiCall()

    return if (response.isSuccessful) {
        val data = response.body()
        if (data == null) {
            Result.failure(RepositoryError.EmptyResponse)
        } else {
            Result.success(mapper(data))
        }
    } else {
        Result.failure(repository.parseHttpError(response))
    }
}
