package com.pelvorix.ptv.service

import com.pelvorix.ptv.model.ApiService
import com.pelvorix.ptv.model.TokenManager
import okhttp3.OkHttpClient

/**
 * RetrofitClient is a singleton object holding the shared HTTP client and the
 * instances of the API clients (ApiService) used for remote data communication.
 */
object RetrofitClient {

    @JvmField
    var httpClient: OkHttpClient? = null

    /**
     * Reading this before PtvApplication.onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tokenManager: TokenManager

    /**
     * API service for the main backend.
     * Set once on application startup.
     */
    @JvmField
    var apiService: ApiService? = null

    @JvmField
    var youtubeApiService: ApiService? = null

    /**
     * Throws instead of returning null, so callers such as AppContainer fail at once if
     * PtvApplication.onCreate has not yet assigned apiService.
     */
    fun getApiService(): ApiService = apiService ?: throw IllegalStateException("RetrofitClient not initialized")
}
