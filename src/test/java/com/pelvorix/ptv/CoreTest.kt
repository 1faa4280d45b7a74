package com.pelvorix.ptv

import com.pelvorix.ptv.model.LoginRequest
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.tvApp.PtvApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStub() {
            FakeAndroidKeyStore.install()
            System.setProperty("ptv.backend.url", StubServer.start().url("/").toString())
        }
    }

    @Test
    fun appStartsAndLogsIn() = runBlocking {
        val repository = (RuntimeEnvironment.getApplication() as PtvApplication).appContainer.repository
        val bad = repository.login(LoginRequest("demo", "wrong", "device-1", "TV"))
        assertEquals("Invalid username or password", bad.exceptionOrNull()?.message)
        repository.login(LoginRequest("demo", "demo123", "device-1", "TV")).getOrThrow()
        assertTrue(RetrofitClient.tokenManager.isLoggedIn())
        assertEquals("demo", repository.getAccountInfo().getOrThrow().user_profile.user.username)
    }
}
