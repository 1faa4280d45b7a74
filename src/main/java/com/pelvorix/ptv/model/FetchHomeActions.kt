/*
 * Calls the home-page endpoint and returns its actions on success, or a RepositoryError on
 * failure.
 */
package com.pelvorix.ptv.model

class FetchHomeActions(
    private val repository: Repository
) {
    suspend operator fun invoke(): Result<List<Action>> {
        val response = repository.apiService.getHomePage()

        return if (response.isSuccessful) {
            val body = response.body()
            // A success status with a null body still fails, as EmptyResponse.
            if (body == null) {
                Result.failure(RepositoryError.EmptyResponse)
            } else {
                Result.success(body.actions)
            }
        } else {
            Result.failure(repository.parseHttpError(response))
        }
    }
}
