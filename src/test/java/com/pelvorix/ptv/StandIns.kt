package com.pelvorix.ptv

import android.os.Looper
import com.pelvorix.ptv.model.LoginRequest
import com.pelvorix.ptv.tvApp.PtvApplication
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import stubs.BackendStub
import stubs.StubServer

/** Starts the stand-ins once per test class loader and points the app's runtime settings at them. */
object StandIns {
    val backend: BackendStub by lazy {
        FakeAndroidKeyStore.install()
        val server = StubServer.start()
        val base = "http://127.0.0.1:${server.port}/"  // the address form the app's URL checks accept
        System.setProperty("ptv.backend.url", base)
        System.setProperty("ptv.register.url", base + "api/v1/register/")
        System.setProperty("ptv.ipinfo.url", base + "org")
        System.setProperty("ptv.speedtest.url", base + "stream-bytes/1048576")
        System.setProperty("ptv.youtube.url", base + "youtube/v3/")
        System.setProperty("ptv.chat.url", "ws://127.0.0.1:${server.port}/ws/chat/")
        retrofitAsOnADevice()
        server.dispatcher as BackendStub
    }

    val base: String get() = System.getProperty("ptv.backend.url")

    /**
     * Retrofit picks its platform once, by java.vm.name: on "Dalvik" its enqueue() callbacks run on
     * the main thread, as on a device. The name is put back at once, so OkHttp's own platform check
     * still finds the JVM.
     */
    private fun retrofitAsOnADevice() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Retrofit.Builder()
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    fun start() = backend

    val app: PtvApplication get() = RuntimeEnvironment.getApplication() as PtvApplication

    /** Signs this device in, as the login screen does. */
    fun signIn(user: String = "demo", password: String = "demo123") = runBlocking {
        val tokenManager = app.appContainer.tokenManager
        app.appContainer.repository.login(LoginRequest(user, password, tokenManager.getDeviceId(), "TV")).getOrThrow()
    }

    /** Runs the main looper until [condition] holds, while network calls finish on their threads. */
    fun waitFor(seconds: Int = 15, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
        return condition()
    }
}
