/*
 * Wraps the network API in `Result` values, keeps the paging position of several catalog lists,
 * and stores favorite channels and movies in SharedPreferences as Gson JSON. Most single-shot
 * reads go through `fetchDataNoCache`, which switches to the IO dispatcher, retries through
 * `executeWithRetry` and turns HTTP errors into `RepositoryError` values via `parseHttpError`. The
 * paged getters keep their offset and more-pages flag in fields of this instance, so each call
 * continues from the page the previous call on the same instance stopped at. A matching reset
 * function or the `reset` flag is needed to start a list from its first page again.
 */
package com.pelvorix.ptv.model

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.util.PaginationState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response

class Repository(
    internal val apiService: ApiService,
    private val gson: Gson,
    private val tokenManager: TokenManager,
    private val sharedPreferences: SharedPreferences
) {

    companion object {
        private const val AUTH_TOKEN_KEY = "auth_token"
        private const val FAVORITE_CHANNELS_KEY = "favorite_channels"
        private const val FAVORITE_MOVIES_KEY = "favorite_movies"
        private const val DEFAULT_MAX_RETRIES = 3
        private const val DEFAULT_INITIAL_DELAY = 1000L // 1 second
        private const val DEFAULT_MAX_DELAY = 10000L // 10 seconds
    }

    data class CacheMetadata(
        val timestamp: Long,
        val etag: String? = null,
        val version: Int = 1
    )

    /**
     * Each fixed category has its own offset, page size, more-pages flag and accumulated list; the
     * offset is the index of the first item the next request asks for.
     */
    private var animeOffset = 0
    private var cartoonSeriesOffset = 0
    private var cartoonsOffset = 0
    private var movieOffset = 0
    private var seriesOffset = 0

    private val movieLimit = 10
    private var hasMoreMovies = true
    private val seriesLimit = 10
    private var seriesHasMore = true
    private var cartoonsHasMore = true
    private val cartoonsLimit = 10
    private var cartoonSeriesHasMore = true
    private val cartoonSeriesLimit = 10
    private var animeHasMore = true
    private val animeLimit = 10

    /**
     * Every page fetched for a fixed category is appended here until that category's reset
     * function clears it.
     */
    private val allMovies = mutableListOf<Movies>()
    private val allSeries = mutableListOf<Movies>()
    private val allCartoons = mutableListOf<Movies>()
    private val allCartoonSeries = mutableListOf<Movies>()
    private val allAnime = mutableListOf<Movies>()

    /**
     * Paging state for `getByCategory`, keyed by category id and created lazily on first use; it
     * is separate from the five fixed-category fields above.
     */
    private val movieStates = mutableMapOf<Int, PaginationState<Movies>>()

    /**
     * The mapper picks the list out of a non-null body; with retry enabled a failing call is
     * attempted up to four times with the default settings before the failure is returned.
     */
    suspend fun fetchChannels(): Result<List<TvCategory>> =
        fetchDataNoCache(enableRetry = true, apiCall = { apiService.getTv() }, mapper = { it.entries_dict })

    suspend fun getChannels(): Result<List<Channel>> =
        fetchDataNoCache(enableRetry = true, apiCall = { apiService.getChannels() }, mapper = { it.best })

    suspend fun getBestChannels(): Result<List<Channel>> =
        fetchDataNoCache(enableRetry = true, apiCall = { apiService.getBestChannels() }, mapper = { it.best })

    /**
     * Returns the raw Retrofit response without switching dispatcher or catching exceptions, so
     * the caller checks the status and handles thrown errors itself.
     */
    suspend fun validateSession(deviceId: String): Response<SessionResponse> {
        return apiService.validateSession(SessionRequest(deviceId))
    }

    suspend fun getEpg(channelTitle: String): Result<List<EpgProgram>> =
        fetchEpgPrograms(enableRetry = true, channelTitle = channelTitle)

    /**
     * Runs once with no retry; a thrown exception and an unsuccessful or bodiless response both
     * come back as a failed `Result` instead of propagating.
     */
    suspend fun login(request: LoginRequest): Result<LoginResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.login(request)
            if (response.isSuccessful && response.body() != null) {
                val loginResponse = response.body()!!
                // The token and username are stored through `RetrofitClient.tokenManager` only
                // after a successful response with a body.
                RetrofitClient.tokenManager.saveToken(loginResponse.authToken)
                RetrofitClient.tokenManager.saveUsername(request.username)
                Result.success(loginResponse)
            } else {
                // With an error body, `parseErrorMessage` always returns text, so the fixed
                // fallback message is used only when there is no error body at all.
                val message = response.errorBody()?.string()?.let { json -> parseErrorMessage(json) }
                Result.failure(Exception(message ?: "Սխալ տեղի ունեցավ"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getAccountInfo(): Result<AccountRequest> =
        fetchDataNoCache(enableRetry = true, apiCall = { apiService.getUserAccount() }, mapper = { it })

    suspend fun getNewMovies(forceRefresh: Boolean = false): Result<List<HomeMovieCategory>> =
        fetchDataNoCache(enableRetry = true, apiCall = { apiService.getNewMovies() }, mapper = { it.new })

    suspend fun getHome(): Result<List<Action>> =
        fetchDataNoCache(enableRetry = true, apiCall = { apiService.getHomePage() }, mapper = { it.actions })

    suspend fun getHomeNoCache(): Result<List<Action>> =
        fetchDataNoCache(enableRetry = true, apiCall = { apiService.getHomePage() }, mapper = { it.actions })

    suspend fun getMusic(forceRefresh: Boolean = false): Result<MusicRequest> =
        fetchDataNoCache(enableRetry = true, apiCall = { apiService.getMusic() }, mapper = { it })

    /**
     * A missing or empty stored string, unparsable JSON, or JSON that yields null all end as an
     * empty list; the last case fails the cast inside the try block.
     */
    fun loadFavoritesChannel(): List<Channel> {
        val jsonString = sharedPreferences.getString(FAVORITE_CHANNELS_KEY, null)
        return if (jsonString.isNullOrEmpty()) {
            emptyList()
        } else {
            try {
                gson.fromJson(jsonString, object : TypeToken<List<Channel>>() {}.type) as List<Channel> ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    /**
     * Overwrites the whole stored list, so callers must pass the complete set of favorites and not
     * only the changed entry.
     */
    fun saveFavoritesChannel(favorites: List<Channel>) {
        sharedPreferences.edit {
            putString(FAVORITE_CHANNELS_KEY, gson.toJson(favorites))
            apply()
        }
    }

    fun loadFavoritesMovie(): List<Movies> {
        val jsonString = sharedPreferences.getString(FAVORITE_MOVIES_KEY, null)
        return if (jsonString.isNullOrEmpty()) {
            emptyList()
        } else {
            try {
                gson.fromJson(jsonString, object : TypeToken<List<Movies>>() {}.type) as List<Movies> ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    fun saveFavoritesMovie(favorites: List<Movies>) {
        sharedPreferences.edit {
            putString(FAVORITE_MOVIES_KEY, gson.toJson(favorites))
            apply()
        }
    }

    suspend fun getMovie(): Result<List<Movies>> = withContext(Dispatchers.IO) {
        // Once the server reports no further page, later calls return an empty success without a
        // network request until `resetMovies` is called.
        if (!hasMoreMovies) return@withContext Result.success(emptyList())
        try {
            val response = apiService.getMovie(125, movieLimit, movieOffset)
            val movies = response.results
            allMovies.addAll(movies)
            // Example: the offset starts at 0 and the limit is 10; a page with a non-null `next`
            // moves the offset to 10, while a null `next` clears the flag and leaves the offset
            // unchanged.
            hasMoreMovies = response.next != null
            if (hasMoreMovies) movieOffset += movieLimit
            Result.success(movies)
        } catch (e: Exception) {
            // The original exception is dropped, so every failure here is reported with the same
            // generic error.
            Result.failure(RepositoryError.Unknown("Unknown error"))
        }
    }

    /**
     * Follows the same paging steps as `getMovie`, using only the series fields.
     */
    suspend fun getSeries(): Result<List<Movies>> = withContext(Dispatchers.IO) {
        if (!seriesHasMore) return@withContext Result.success(emptyList())
        try {
            val response = apiService.getSeries(128, seriesLimit, seriesOffset)
            val series = response.results
            allSeries.addAll(series)
            seriesHasMore = response.next != null
            if (seriesHasMore) seriesOffset += seriesLimit
            Result.success(series)
        } catch (e: Exception) {
            Result.failure(RepositoryError.Unknown("Unknown error"))
        }
    }

    suspend fun getCartoons(): Result<List<Movies>> = withContext(Dispatchers.IO) {
        if (!cartoonsHasMore) return@withContext Result.success(emptyList())
        try {
            val response = apiService.getCartoons(127, cartoonsLimit, cartoonsOffset)
            val cartoons = response.results
            allCartoons.addAll(cartoons)
            cartoonsHasMore = response.next != null
            if (cartoonsHasMore) cartoonsOffset += cartoonsLimit
            Result.success(cartoons)
        } catch (e: Exception) {
            Result.failure(RepositoryError.Unknown("Unknown error"))
        }
    }

    suspend fun getCartoonSeries(): Result<List<Movies>> = withContext(Dispatchers.IO) {
        if (!cartoonSeriesHasMore) return@withContext Result.success(emptyList())
        try {
            val response = apiService.getCartoonSeries(129, cartoonSeriesLimit, cartoonSeriesOffset)
            val cartoonSeries = response.results
            allCartoonSeries.addAll(cartoonSeries)
            cartoonSeriesHasMore = response.next != null
            if (cartoonSeriesHasMore) cartoonSeriesOffset += cartoonSeriesLimit
            Result.success(cartoonSeries)
        } catch (e: Exception) {
            Result.failure(RepositoryError.Unknown("Unknown error"))
        }
    }

    suspend fun getAnime(): Result<List<Movies>> = withContext(Dispatchers.IO) {
        if (!animeHasMore) return@withContext Result.success(emptyList())
        try {
            val response = apiService.getAnime(130, animeLimit, animeOffset)
            val anime = response.results
            allAnime.addAll(anime)
            animeHasMore = response.next != null
            if (animeHasMore) animeOffset += animeLimit
            Result.success(anime)
        } catch (e: Exception) {
            Result.failure(RepositoryError.Unknown("Unknown error"))
        }
    }

    /**
     * Shares the `getMovie` endpoint for any category id and keeps a separate `PaginationState`
     * for each id.
     */
    suspend fun getByCategory(categoryId: Int, reset: Boolean = false): Result<List<Movies>> = withContext(Dispatchers.IO) {
        val state = movieStates.getOrPut(categoryId) { PaginationState() }
        // Resetting before the more-pages check lets a list that already ended be fetched again
        // from offset 0.
        if (reset) {
            state.offset = 0
            state.hasMore = true
            state.items.clear()
        }
        if (!state.hasMore) return@withContext Result.success(emptyList())

        try {
            val response = apiService.getMovie(categoryId, state.limit, state.offset)
            val newItems = response.results
            state.items.addAll(newItems)
            state.hasMore = response.next != null
            // With limit 10 and offset 20, a page that has `next` moves the offset to 30 and
            // returns only the new items; the full list builds up in `state.items`.
            if (state.hasMore) state.offset += state.limit
            Result.success(newItems)
        } catch (e: Exception) {
            Result.failure(RepositoryError.Unknown("Unknown error"))
        }
    }

    /**
     * Returns true for a category that has never been fetched, because no state exists for it yet.
     */
    fun hasMore(categoryId: Int): Boolean = movieStates[categoryId]?.hasMore ?: true

    /**
     * After this call, the next `getMovie` request starts again at offset 0 with an empty
     * accumulated list.
     */
    fun resetMovies() {
        movieOffset = 0
        hasMoreMovies = true
        allMovies.clear()
    }

    fun resetSeries() {
        seriesOffset = 0
        seriesHasMore = true
        allSeries.clear()
    }

    fun resetCartoons() {
        cartoonsOffset = 0
        cartoonsHasMore = true
        allCartoons.clear()
    }

    fun resetCartoonSeries() {
        cartoonSeriesOffset = 0
        cartoonSeriesHasMore = true
        allCartoonSeries.clear()
    }

    fun resetAnime() {
        animeOffset = 0
        animeHasMore = true
        allAnime.clear()
    }

    /**
     * Takes the `error` field of the JSON body; a missing field or invalid JSON both give "Unknown
     * error".
     */
    private fun parseErrorMessage(json: String): String {
        return try {
            val json = JSONObject(json)
            json.optString("error", "Unknown error")
        } catch (e: Exception) {
            "Unknown error"
        }
    }

    /**
     * Reading the error body consumes its stream, so the body can be inspected only once per
     * response.
     */
    internal fun parseHttpError(response: Response<*>): RepositoryError {
        try {
            val errorBody = response.errorBody()?.string()
            val detail = errorBody?.let {
                try {
                    JSONObject(it).optString("detail")
                } catch (e: Exception) {
                    null
                }
            }
            // The payment check runs first, so a 401 or 403 whose detail mentions active payments
            // still maps to `PaymentRequired`; codes not listed, such as 400, map to `Network`.
            return when {
                detail?.contains("active payments", ignoreCase = true) == true -> RepositoryError.PaymentRequired
                response.code() == 401 -> RepositoryError.Unauthorized("Պահանջվում է նույնականացում")
                response.code() == 403 -> RepositoryError.Unauthorized("Մուտքն արգելված է")
                response.code() == 404 -> RepositoryError.NotFound("Ռեսուրսը չի գտնվել")
                response.code() in 500..599 -> RepositoryError.ServerError("Սերվերի սխալ")
                else -> RepositoryError.Network
            }
        } catch (e: Exception) {
            // Any exception while reading the body or building the error also maps to `Network`.
            return RepositoryError.Network
        }
    }

    // Retries with exponential backoff, then makes one last attempt
    internal suspend fun <T> executeWithRetry(
        maxRetries: Int = DEFAULT_MAX_RETRIES,
        initialDelay: Long = DEFAULT_INITIAL_DELAY,
        maxDelay: Long = DEFAULT_MAX_DELAY,
        block: suspend () -> Result<T>
    ): Result<T> {
        // Trace with the defaults: attempt 0 fails and waits 1000 ms, attempt 1 fails and waits
        // 2000 ms, attempt 2 fails with no wait, and then the final call runs, so there are up to
        // four calls and 3000 ms of waiting.
        var currentDelay = initialDelay
        repeat(maxRetries) { attempt ->
            val result = block()
            if (result.isSuccess) return result
            if (attempt < maxRetries - 1) {
                delay(currentDelay)
                // The delay doubles each round and stops growing at `maxDelay`; with six retries
                // the waits would be 1000, 2000, 4000, 8000 and 10000 ms.
                currentDelay = (currentDelay * 2).coerceAtMost(maxDelay)
            }
        }
        // The result of this last call is returned whether or not it succeeds.
        return block()
    }

    /**
     * The lambdas are marked crossinline because they run inside the `withContext` and retry
     * lambdas rather than directly in this inlined body.
     */
    private suspend inline fun <reified T, R> fetchDataNoCache(
        enableRetry: Boolean = true,
        crossinline apiCall: suspend () -> Response<R>,
        crossinline mapper: (R) -> T
    ): Result<T> = withContext(Dispatchers.IO) {
        // With retry enabled, every kind of failure is retried, including 401, 404 and payment
        // errors, not only network faults.
        if (enableRetry) {
            executeWithRetry {
                try {
                    val response = apiCall()
                    if (response.isSuccessful && response.body() != null) {
                        Result.success(mapper(response.body()!!))
                    } else {
                        // A successful status with an empty body also goes to `parseHttpError`,
                        // which maps it to `Network` unless its code matches one of the listed
                        // cases.
                        Result.failure(parseHttpError(response))
                    }
                } catch (e: Exception) {
                    // Exceptions from the call or from the mapper both become `Unknown`, carrying
                    // the exception message, which may be null.
                    Result.failure(RepositoryError.Unknown(e.message))
                }
            }
        } else {
            try {
                val response = apiCall()
                if (response.isSuccessful && response.body() != null) {
                    Result.success(mapper(response.body()!!))
                } else {
                    Result.failure(parseHttpError(response))
                }
            } catch (e: Exception) {
                Result.failure(RepositoryError.Unknown(e.message))
            }
        }
    }
}
