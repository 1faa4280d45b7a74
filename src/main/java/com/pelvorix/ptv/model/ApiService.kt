/*
 * Declares the Retrofit endpoints the app calls, each resolved against the base URL of whichever
 * Retrofit instance creates the service. Most methods are suspend functions returning Response, so
 * callers check isSuccessful and read body themselves. A few suspend methods return the parsed
 * body directly. Three return Call, which sends nothing until it is executed or enqueued.
 */
package com.pelvorix.ptv.model

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {
    /**
     * The request body is serialized by the configured converter, and HTTP errors arrive inside
     * the Response instead of being thrown.
     */
    @POST("api/v1/ptv/login/users/")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @GET("api/v1/tv_page/")
    suspend fun getTv(): Response<TvRequest>

    /**
     * Uses the same path as getTv and parses into the same TvRequest type; only the added query
     * parameter differs.
     */
    @GET("api/v1/tv_page/")
    suspend fun searchChannels(@Query("query") query: String): Response<TvRequest>

    @GET("api/v1/search_movies/")
    suspend fun searchMovie(@Query("query") query: String): Response<MovieResponse>

    @GET("api/v1/movies_page/")
    suspend fun getMovies(): Response<MovieRequest>

    @GET("api/v1/music/")
    suspend fun getMusic(): Response<MusicRequest>

    /**
     * The leading slash makes this path resolve from the host root, dropping any path segment the
     * base URL carries.
     */
    @GET("/api/v1/auth/users/me/")
    fun getUserInfo(): Call<Any>

    @POST("auth/token/login/")
    fun tokenLogin(@Body request: LoginRequest): Call<LoginResponse>

    @GET("api/v1/user_profile/")
    suspend fun getUserAccount(): Response<AccountRequest>

    @GET("api/v1/home_movies/")
    suspend fun getNewMovies(): Response<NewMoviesRequest>

    @GET("api/v1/action/")
    suspend fun getHomePage(): Response<ActionRequest>

    @GET("api/v1/best_channels/")
    suspend fun getBestChannels(): Response<BestChannelsRequest>
    @GET("api/v1/channels/")
    suspend fun getChannels(): Response<BestChannelsRequest>



    /**
     * Returns the body directly, so a non-2xx status throws HttpException instead of returning a
     * value.
     */
    @GET("api/v1/epgprogram/")
    suspend fun getEpgForChannel(@Query("channel") channel: String): EpgResponse

    @GET("search")
    fun searchVideos(
        @Query("part") part: String,
        @Query("q") query: String,
        @Query("type") type: String,
        @Query("maxResults") maxResults: Int,
        @Query("key") apiKey: String
    ): Call<YouTubeSearchResponse>

    /**
     * Response<Unit> discards any body; callers can only inspect the status and headers.
     */
    @POST("api/v1/ptv/update-device-info/users/")
    suspend fun updateDeviceInfo(@Body deviceInfo: DeviceInfo): Response<Unit>

    @POST("api/v1/ptv/validate-session/users/")
    suspend fun validateSession( @Body request: SessionRequest
    ): Response<SessionResponse>

    /**
     * Declares offset before limit, the reverse of the paginated methods below; the annotation
     * names, not the parameter order, set the query keys.
     */
    @GET("api/v1/categories/{category_id}/movies")
    suspend fun getCategoryMovies(
        @Path("category_id") categoryId: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): CategoryMoviesResponse

    /**
     * getCartoons, getSeries, getAnime, getCartoonSeries and getMovie share this path and
     * signature, differing only in the category_id callers pass.
     */
    @GET("9d497c696043fa2-f1d460fefb1db55/api/v1/movies/")
    suspend fun getCartoons(
        @Query("category_id") categoryId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): CategoryMoviesResponse

    @GET("9d497c696043fa2-f1d460fefb1db55/api/v1/movies/")
    suspend fun getSeries(
        @Query("category_id") categoryId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): CategoryMoviesResponse

    @GET("9d497c696043fa2-f1d460fefb1db55/api/v1/movies/")
    suspend fun getAnime(
        @Query("category_id") categoryId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): CategoryMoviesResponse

    @GET("9d497c696043fa2-f1d460fefb1db55/api/v1/movies/")
    suspend fun getCartoonSeries(
        @Query("category_id") categoryId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): CategoryMoviesResponse


    @GET("9d497c696043fa2-f1d460fefb1db55/api/v1/movies/")
    suspend fun getMovie(
        @Query("category_id") categoryId: Int,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): CategoryMoviesResponse

}
