/*
 * Tests the TV face through its own screens in TV configuration. It covers login checks and
 * success, the register form, losing the session to another device along with device info and
 * crash upload, an update check without a store, and navigation with the exit dialog. The tests
 * sign in through StandIns, or start signed out, and build MainActivity or LoginActivity with
 * Robolectric. Network results arrive through StandIns.waitFor, which idles the main looper
 * between polls. Outcomes are read from views, toasts, started-activity intents, the token manager
 * and what the backend stub recorded.
 */
package com.pelvorix.ptv

import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.pelvorix.ptv.StandIns.app
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.StandIns.waitFor
import com.pelvorix.ptv.favorites.FavoritesFragment
import com.pelvorix.ptv.tvApp.MainActivity
import com.pelvorix.ptv.tvApp.home.HomeFragment
import com.pelvorix.ptv.tvApp.login.LoginActivity
import com.pelvorix.ptv.tvApp.login.MenuFragment
import com.pelvorix.ptv.tvApp.login.RegisterDialogFragment
import com.pelvorix.ptv.tvApp.movies.MoviesFragment
import com.pelvorix.ptv.tvApp.search.SearchFragment
import com.pelvorix.ptv.tvApp.settings.SettingsFragment
import com.pelvorix.ptv.tvApp.tv.TvFragment
import java.io.File
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The TV face from its own screens, in TV configuration, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvFaceTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    /**
     * Reads the custom toast's text view; returns null if no toast was shown or it lacks that
     * view.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /**
     * setup() runs the lifecycle up to resumed; the extra idle lets work posted during start run
     * before fragments are inspected.
     */
    private fun startMain(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { ShadowLooper.idleMainLooper() }

    @Test
    fun logInChecksFieldsAndOpensTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Signed out, MainActivity hands over to LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        val error = login.findViewById<TextView>(R.id.lbl_error)
        // The username is checked before the password, so each click shows one error in turn.
        login.findViewById<Button>(R.id.button_login).performClick()
        assertEquals(login.getString(R.string.lbl_error_empty_username), error.text.toString())
        login.findViewById<EditText>(R.id.fld_username).setText("demo")
        login.findViewById<Button>(R.id.button_login).performClick()
        assertEquals(login.getString(R.string.lbl_error_empty_password), error.text.toString())
        login.findViewById<EditText>(R.id.fld_password).setText("wrong")
        login.findViewById<Button>(R.id.button_login).performClick()
        // A wrong password is rejected over the network, and the label must show exactly this
        // text.
        assertTrue(waitFor { error.text.toString() == "Invalid username or password" })

        login.findViewById<EditText>(R.id.fld_password).setText("demo123")
        login.findViewById<Button>(R.id.button_login).performClick()
        // peek waits without taking the intent, so it is still queued for the class check below.
        assertTrue(waitFor { shadowOf(login).peekNextStartedActivity() != null })
        assertEquals(LauncherActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
        assertTrue(app.appContainer.tokenManager.isLoggedIn())
        assertEquals("demo", app.appContainer.tokenManager.username)
        // Recreated (e.g. rotated) after the login, the screen does not take the success again.
        val again = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        // A second handling of the stored success would show up as more than one MenuFragment.
        assertEquals(1, again.supportFragmentManager.fragments.count { it is MenuFragment })
    }

    @Test
    fun registerFormReachesTheRegisterEndpoint() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<Button>(R.id.button_register).performClick()
        ShadowLooper.idleMainLooper()
        // The form is reached through its fragment tag and its dialog.
        val form = (login.supportFragmentManager.findFragmentByTag("RegisterDialog") as RegisterDialogFragment).dialog!!
        form.findViewById<Button>(R.id.submit_button).performClick()
        // An empty submit marks both first name and email with errors.
        assertTrue(form.findViewById<EditText>(R.id.first_name).error != null)
        assertTrue(form.findViewById<EditText>(R.id.email).error != null)
        // A listed word spelt with an accent is removed like the plain one.
        form.findViewById<EditText>(R.id.last_name).setText("Himär")
        assertEquals("", form.findViewById<EditText>(R.id.last_name).text.toString())

        form.findViewById<EditText>(R.id.first_name).setText("Ani")
        form.findViewById<EditText>(R.id.last_name).setText("Petrosyan")
        form.findViewById<EditText>(R.id.whatsapp).setText("1 Sample Street")
        form.findViewById<EditText>(R.id.phone_number).setText("+37499123456")
        form.findViewById<EditText>(R.id.email).setText("ani@example.org")
        form.findViewById<EditText>(R.id.repeat_password).setText("secret123")
        // Spinner index 1 picks a payment option other than the first.
        form.findViewById<Spinner>(R.id.payment_spinnerr).setSelection(1)
        form.findViewById<Button>(R.id.submit_button).performClick()
        assertEquals(View.GONE, form.findViewById<Button>(R.id.submit_button).visibility)  // no second request
        // Registration goes to the register URL that StandIns set, so up to 30 s is allowed. The
        // sign-in with the new email afterwards proves the account exists.
        assertTrue(waitFor(30) { toastText() == "Registration completed" })
        signIn("ani@example.org", "secret123")
    }

    @Test
    fun sessionTakenByAnotherDeviceLogsOutAndDeviceInfoIsSent() {
        signIn()
        // A crash file left in filesDir must be sent with the device info on start, and the file
        // is then expected to be gone.
        File(app.filesDir, "unsent_crash.txt").writeText("Time: 1\njava.lang.IllegalStateException: boom")
        val main = startMain().get()
        assertTrue(waitFor(30) { StandIns.backend.deviceInfo("demo")?.contains("boom") == true })
        assertTrue(StandIns.backend.deviceInfo("demo")!!.contains("device_model"))
        assertTrue(waitFor { !File(app.filesDir, "unsent_crash.txt").exists() })

        // Another device takes the one-device session; the next check, 20 minutes on, logs out.
        val other = """{"username":"demo","password":"demo123","device_id":"other-tv"}"""
        // The same user logs in with another device_id, sent straight to the stub outside the app.
        OkHttpClient().newCall(Request.Builder().url(StandIns.base + "api/v1/ptv/login/users/")
            .post(other.toRequestBody("application/json".toMediaType())).build()).execute().close()
        // idleFor runs main-looper tasks due within 20 virtual minutes without real waiting.
        shadowOf(main.mainLooper).idleFor(Duration.ofMinutes(20))
        assertTrue(waitFor { !app.appContainer.tokenManager.isLoggedIn() })
        assertEquals("Ձեր հաշիվը հեռացվել է այս սարքից", ShadowToast.getTextOfLatestToast())
        // After logout the launcher is started from the application context, not from
        // MainActivity.
        assertEquals(LauncherActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun updateCheckWithNoStoreLetsTheAppGoOn() {
        signIn()
        val main = startMain().get()
        // An always-false condition makes waitFor just idle for 2 s, giving the update check time
        // to answer.
        waitFor(2) { false }
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(main.isFinishing)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
    }

    @Test
    fun navBarSwitchesContentAndBackAsksToExit() {
        signIn()
        val main = startMain().get()
        // Clicks a nav button, idles, and returns the class of whatever fragment now fills the
        // container.
        fun shown(button: Int): Class<*> {
            main.findViewById<View>(button).performClick()
            ShadowLooper.idleMainLooper()
            return main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!.javaClass
        }
        assertEquals(SearchFragment::class.java, shown(R.id.btnSearch))
        assertEquals(TvFragment::class.java, shown(R.id.btnLive))
        assertEquals(MoviesFragment::class.java, shown(R.id.btnMovies))
        assertEquals(FavoritesFragment::class.java, shown(R.id.btnFavorites))
        assertEquals(SettingsFragment::class.java, shown(R.id.btnAccount))
        assertEquals(HomeFragment::class.java, shown(R.id.btnHome))

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first Back expands the navigation and shows no dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.navExpanded)
        assertNull(ShadowDialog.getLatestDialog())
        // Real time, not looper time, must pass between presses before Back asks to exit.
        Thread.sleep(350)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // The exit dialog's No keeps the activity; Yes, below, finishes it.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnNO).performClick()
        assertFalse(main.isFinishing)
        Thread.sleep(350)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnYes).performClick()
        assertTrue(main.isFinishing)
    }
}
