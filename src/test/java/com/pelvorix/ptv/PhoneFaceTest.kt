/*
 * Robolectric tests of how LauncherActivity picks the TV or the phone activity from the device
 * configuration. They also cover MainMobileActivity's bottom navigation, its music sheet, its
 * redirect of signed-out users and its logout when the account signs in elsewhere, plus the phone
 * LoginCallback. StandIns.start runs once before the class's tests, and tests that need a session
 * call signIn first. Each test builds activities through Robolectric and idles the main looper so
 * that posted work runs. Results are read from started intents through shadowOf and from the
 * NavHostFragment's primaryNavigationFragment.
 */
package com.pelvorix.ptv

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvorix.ptv.StandIns.app
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.StandIns.waitFor
import com.pelvorix.ptv.mobileApp.LoginCallback
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.mobileApp.mobileaccount.AccountFragment
import com.pelvorix.ptv.mobileApp.mobileMovies.MoviesMobileFragment
import com.pelvorix.ptv.mobileApp.mobilehome.HomeMobileFragment
import com.pelvorix.ptv.mobileApp.mobilesearch.SearchFragment
import com.pelvorix.ptv.mobileApp.mobiletv.TvMobileFragment
import com.pelvorix.ptv.mobileApp.music.MusicBottomSheetFragment
import com.pelvorix.ptv.model.LoginRequest
import com.pelvorix.ptv.model.LoginResponse
import com.pelvorix.ptv.service.RetrofitClient
import com.pelvorix.ptv.tvApp.MainActivity
import com.pelvorix.ptv.tvApp.login.LoginActivity
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import retrofit2.Response

/** LauncherActivity's routing and the phone face's shell, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PhoneFaceTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    private fun launch(qualifiers: String): String {
        // Sets the resource qualifiers before the activity is built, so the configuration
        // LauncherActivity reads is the one given. The launcher must finish itself during setup,
        // and the class name of the activity it started is returned.
        RuntimeEnvironment.setQualifiers(qualifiers)
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertTrue(launcher.isFinishing)
        // The !! fails the test with a NullPointerException when no activity was started or the
        // intent names no component.
        return shadowOf(launcher).nextStartedActivity.component!!.className
    }

    @Test
    fun launcherOpensTheFaceOfTheDevice() {
        // A television and a 600dp smallest width both route to the TV MainActivity, while a 360dp
        // portrait phone routes to MainMobileActivity.
        assertEquals(MainActivity::class.java.name, launch("television"))
        assertEquals(MainActivity::class.java.name, launch("sw600dp"))
        assertEquals(MainMobileActivity::class.java.name, launch("sw360dp-port-notnight"))
    }

    @Test
    fun shellSwitchesScreensAndOpensTheMusicSheet() {
        signIn()
        val main = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        // Idling after setup lets the NavHostFragment attach its start destination before the
        // bottom navigation is used.
        ShadowLooper.idleMainLooper()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val bottomNav = main.findViewById<BottomNavigationView>(R.id.bottom_nav)
        // Selecting an item goes through the bottom navigation's listener. The fragment
        // transaction runs on idle, after which the primary navigation fragment is the new
        // destination.
        fun shown(item: Int): Class<*> {
            bottomNav.selectedItemId = item
            ShadowLooper.idleMainLooper()
            return host.childFragmentManager.primaryNavigationFragment!!.javaClass
        }
        assertEquals(TvMobileFragment::class.java, shown(R.id.navigation_tv))
        assertEquals(MoviesMobileFragment::class.java, shown(R.id.navigation_movies))
        assertEquals(SearchFragment::class.java, shown(R.id.navigation_search))
        assertEquals(AccountFragment::class.java, shown(R.id.navigation_account))
        // Home is checked last, after the test has left it, so returning to the start destination
        // is covered too.
        assertEquals(HomeMobileFragment::class.java, shown(R.id.navigation_home))

        // The fab opens the music sheet. It is found by the tag MusicBottomSheetFragment once
        // idling has let the transaction commit.
        main.findViewById<View>(R.id.fab).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.findFragmentByTag("MusicBottomSheetFragment") is MusicBottomSheetFragment)
    }

    @Test
    fun signedOutOpensLoginAndATakenSessionLogsOut() {
        val gate = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        // With no session, creating MainMobileActivity starts LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(gate).nextStartedActivity.component?.className)

        signIn()
        val main = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        // Logs the same user in straight against the server with a different device_id, bypassing
        // the app. The session the app holds therefore no longer belongs to this device.
        val other = """{"username":"demo","password":"demo123","device_id":"other-phone"}"""
        OkHttpClient().newCall(Request.Builder().url(StandIns.base + "api/v1/ptv/login/users/")
            .post(other.toRequestBody("application/json".toMediaType())).build()).execute().close()
        // Moves the main looper's clock 20 minutes ahead so work the activity scheduled within
        // that span runs. waitFor then allows time for the token to be cleared.
        shadowOf(main.mainLooper).idleFor(Duration.ofMinutes(20))
        assertTrue(waitFor { !app.appContainer.tokenManager.isLoggedIn() })
        // The toast text must match exactly.
        assertEquals("Ձեր հաշիվը հեռացվել է այս սարքից", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun phoneLoginCallbackKeepsTheTokenButNoPassword() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.usernameInput.setText("demo")
        login.passwordInput.setText("demo123")
        // The call is built from RetrofitClient but never executed. LoginCallback is handed a
        // successful Response holding LoginResponse("t0ken") directly.
        val call = RetrofitClient.getApiService().tokenLogin(LoginRequest("demo", "demo123", "phone", "TV"))
        LoginCallback(login).onResponse(call, Response.success(LoginResponse("t0ken")))
        // The token lands in the login activity's tokenManager, yet its prefs must hold no
        // "password" entry even though the password field was filled.
        assertEquals("t0ken", login.tokenManager.getToken())
        assertFalse(login.tokenManager.prefs.contains("password"))
    }
}
