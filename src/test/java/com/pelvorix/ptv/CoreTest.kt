/*
 * Runs the repository and the shared EPG view model against StandIns, which start once for the
 * class. The tests cover login and account lookup, the 15-minute channel refresh, mapping of HTTP
 * codes to RepositoryError, the speed test's byte count and how many attempts executeWithRetry
 * makes.
 */
package com.pelvorix.ptv

import android.os.Looper
import com.pelvorix.ptv.model.LoginRequest
import com.pelvorix.ptv.model.RepositoryError
import com.pelvorix.ptv.model.SpeedTestManager
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.tvApp.PtvApplication
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStub() {
            StandIns.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as PtvApplication
    private val repository get() = app.appContainer.repository

    @Test
    fun appStartsAndLogsIn() = runBlocking {
        val bad = repository.login(LoginRequest("demo", "wrong", "device-1", "TV"))
        assertEquals("Invalid username or password", bad.exceptionOrNull()?.message)
        repository.login(LoginRequest("demo", "demo123", "device-1", "TV")).getOrThrow()
        assertTrue(RetrofitClient.tokenManager.isLoggedIn())
        assertEquals("demo", repository.getAccountInfo().getOrThrow().user_profile.user.username)
    }

    @Test
    fun channelsRefreshEveryFifteenMinutes() {
        val looper = shadowOf(Looper.getMainLooper())
        // The first fetch, made at start before any login, fails with its retries; the loop then
        // waits, and its 15-minute wait is the next task on the main looper.
        val deadline = System.currentTimeMillis() + 15_000
        // Idles until the next main-looper task lies at least 15 minutes ahead, meaning the
        // refresh loop is waiting, or until 15 s of wall-clock time pass.
        while (looper.nextScheduledTaskTime < Duration.ofMinutes(15) && System.currentTimeMillis() < deadline) {
            looper.idle(); Thread.sleep(100)
        }
        runBlocking { repository.login(LoginRequest("demo", "demo123", "device-1", "TV")).getOrThrow() }
        // At 14 minutes the wait has not ended, so no EPG data exists yet. The last minute starts
        // the refresh, whose reply still needs real time.
        looper.idleFor(Duration.ofMinutes(14))
        assertNull(app.sharedEpgViewModel.epgData.value)
        looper.idleFor(Duration.ofMinutes(1))
        while (app.sharedEpgViewModel.epgData.value == null && System.currentTimeMillis() < deadline + 10_000) {
            looper.idle(); Thread.sleep(100)
        }
        assertEquals(37, app.sharedEpgViewModel.epgData.value?.size)
    }

    @Test
    fun httpErrorsMapToRepositoryErrors() = runBlocking {
        // For this account the channels call must fail with PaymentRequired.
        repository.login(LoginRequest("nopay", "nopay123", "device-2", "TV")).getOrThrow()
        assertEquals(RepositoryError.PaymentRequired, repository.getChannels().exceptionOrNull())
        // Builds a bare error response with body {}, so only the status code decides the mapping;
        // 400 ends up as Network.
        fun error(code: Int) = repository.parseHttpError(Response.error<Any>(code, "{}".toResponseBody()))
        assertEquals(RepositoryError.Unauthorized("Պահանջվում է նույնականացում"), error(401))
        assertEquals(RepositoryError.Unauthorized("Մուտքն արգելված է"), error(403))
        assertEquals(RepositoryError.NotFound("Ռեսուրսը չի գտնվել"), error(404))
        assertEquals(RepositoryError.ServerError("Սերվերի սխալ"), error(503))
        assertEquals(RepositoryError.Network, error(400))
    }

    @Test
    fun speedTestCountsTheBytesItRead() = runBlocking {
        // Ten bytes are 80 bits: over any real connection far below one megabit a second.
        System.setProperty("ptv.speedtest.url", StandIns.base + "stream-bytes/10")
        try {
            // The !! makes a null result fail the test as well.
            assertTrue(SpeedTestManager.testDownloadSpeed()!! < 1.0)
        } finally {
            // Restored in finally so later tests read the 1048576-byte payload again.
            System.setProperty("ptv.speedtest.url", StandIns.base + "stream-bytes/1048576")
        }
    }

    @Test
    fun retryStopsAtFirstSuccessAndEndsWithOneLastTry() = runBlocking {
        var calls = 0
        // initialDelay = 1 keeps the waits short. The block fails twice and succeeds on the third
        // call, so the result is 3.
        val recovered = repository.executeWithRetry(initialDelay = 1) {
            calls++
            if (calls < 3) Result.failure(RepositoryError.Network) else Result.success(calls)
        }
        assertEquals(3, recovered.getOrNull())
        calls = 0
        val failed = repository.executeWithRetry<Int>(initialDelay = 1) { calls++; Result.failure(RepositoryError.Network) }
        assertEquals(RepositoryError.Network, failed.exceptionOrNull())
        // When the block always fails it runs four times, and that last failure is what gets
        // returned.
        assertEquals(4, calls)
    }
}
