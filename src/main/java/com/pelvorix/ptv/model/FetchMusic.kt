/*
 * Fetches the music request; a null body fails as EmptyResponse, and error statuses go through
 * parseHttpError.
 */
package com.pelvorix.ptv.model

class FetchMusic(
    private val repository: Repository
) {
    suspend operator fun invoke(): Result<MusicRequest> {
        val response = repository.apiService.getMusic()

        return if (response.isSuccessful) {
            val body = response.body()
            if (body == null) {
                Result.failure(RepositoryError.EmptyResponse)
            } else {
                Result.success(body)
            }
        } else {
            Result.failure(repository.parseHttpError(response))
        }
    }
}
