package com.pelvorix.ptv.tvApp

import android.app.Application
import com.pelvorix.ptv.model.ApiService
import com.pelvorix.ptv.model.TokenManager
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.tvApp.tv.SharedEpgViewModel
import network.ApiInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Custom [Application] class for the Android TV app.
 *
 * Wires together the full dependency graph on startup in this order:
 *
 * 1. [TokenManager] — stored in [RetrofitClient]
 * 2. [ApiInterceptor] instances (×2)
 * 3. [OkHttpClient] — timeouts set to 120 s, both interceptors added
 * 4. Main [Retrofit] → [ApiService] — backend base URL
 * 5. YouTube [Retrofit] → [ApiService] — YouTube Data API base URL
 *    (reuses the same [OkHttpClient] so interceptors apply here too)
 * 6. [AppContainer] — holds [Repository] (API + Gson + TokenManager + preferences)
 * 7. [SharedEpgViewModel] — initialised and [SharedEpgViewModel.startEpgUpdater] launched,
 *    kept alive for the lifetime of the process
 * 8. [CrashReportHandler] — installed as the default [Thread.UncaughtExceptionHandler]
 */


class PtvApplication : Application() {

    lateinit var sharedEpgViewModel: SharedEpgViewModel
        private set

    private lateinit var container: AppContainer

    val appContainer: AppContainer
        get() = container

    override fun onCreate() {
        super.onCreate()

        // Must be set before any Retrofit client or AppContainer is used, because reading a
        // lateinit property earlier throws.
        RetrofitClient.tokenManager = TokenManager(applicationContext)

        val authTokenInterceptor: ApiInterceptor = ApiInterceptor(0)
        val sessionInterceptor: ApiInterceptor = ApiInterceptor(1)

        // OkHttp runs application interceptors in the order they are added, so sessionInterceptor
        // sees each request before authTokenInterceptor.
        RetrofitClient.httpClient = OkHttpClient.Builder()
            .addInterceptor(sessionInterceptor)
            .addInterceptor(authTokenInterceptor)
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build()

        // Both services share one client, so the timeouts and interceptors apply to backend and
        // YouTube calls alike.
        RetrofitClient.apiService = Retrofit.Builder()
            .baseUrl(System.getProperty("ptv.backend.url", "https://tvservice.example/"))
            .client(RetrofitClient.httpClient!!)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        RetrofitClient.youtubeApiService = Retrofit.Builder()
            .baseUrl(System.getProperty("ptv.youtube.url", "https://www.googleapis.com/youtube/v3/"))
            .client(RetrofitClient.httpClient!!)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        // Must follow the apiService assignment, because AppContainer calls
        // RetrofitClient.getApiService(), which throws while apiService is null.
        container = AppContainer(this)
        // Created directly rather than through a ViewModelProvider, so it is never cleared and
        // lives as long as the process.
        sharedEpgViewModel = SharedEpgViewModel(container.repository)
        sharedEpgViewModel.startEpgUpdater()

        // Installed last, so a crash during the setup above still goes to the previous default
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(this))
    }
}
