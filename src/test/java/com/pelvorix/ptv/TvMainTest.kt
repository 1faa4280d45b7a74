package com.pelvorix.ptv

import android.os.Looper
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.pelvorix.ptv.tvApp.MainActivity
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.login.LoginActivity
import com.pelvorix.ptv.tvApp.login.RegisterDialogFragment
import com.pelvorix.ptv.tvApp.test1.MainTabsActivity
import com.pelvorix.ptv.tvApp.search.SearchActivity
import com.pelvorix.ptv.tvApp.BrowseErrorActivity
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.StubServer

/**
 * The TV shell through its own classes: login (J3), the Register button (J4), the nav bar and
 * Back (J7), and the other screens of this area starting (J16).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvMainTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStub() {
            FakeAndroidKeyStore.install()
            System.setProperty("ptv.backend.url", StubServer.start().url("/").toString())
        }
    }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
    }

    @Test
    fun loginOpensMainAndNavBarWorks() {
        val app = RuntimeEnvironment.getApplication() as PtvApplication
        app.appContainer.tokenManager.clearSession()
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        act.findViewById<Button>(R.id.button_login).performClick()
        assertEquals(act.getString(R.string.lbl_error_empty_username), act.findViewById<TextView>(R.id.lbl_error).text.toString())
        act.findViewById<EditText>(R.id.fld_username).setText("demo")
        act.findViewById<EditText>(R.id.fld_password).setText("wrong")
        act.findViewById<Button>(R.id.button_login).performClick()
        waitFor { act.findViewById<TextView>(R.id.lbl_error).text.contains("Invalid") }
        assertEquals("Invalid username or password", act.findViewById<TextView>(R.id.lbl_error).text.toString())
        act.findViewById<EditText>(R.id.fld_password).setText("demo123")
        act.findViewById<Button>(R.id.button_login).performClick()
        waitFor { shadowOf(act).peekNextStartedActivity() != null }
        val next = shadowOf(act).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(act.isFinishing)
        assertTrue(app.appContainer.tokenManager.isLoggedIn())

        // Register button opens the dialog
        val act2 = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        act2.findViewById<Button>(R.id.button_register).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(act2.supportFragmentManager.findFragmentByTag("RegisterDialog") is RegisterDialogFragment)

        // main activity: nav + back
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.navExpanded)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.navExpanded)
        Thread.sleep(350)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val dlg = ShadowDialog.getLatestDialog()
        assertNotNull(dlg)
        dlg.findViewById<Button>(R.id.btnNO).performClick()
        assertFalse(main.isFinishing)
        main.findViewById<android.view.View>(R.id.btnAccount).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { main.findViewById<TextView>(R.id.accountLabel).text.toString() != main.getString(R.string.nav_account) }
        assertEquals("Demo", main.findViewById<TextView>(R.id.accountLabel).text.toString())
    }

    @Test
    fun otherScreensStart() {
        Robolectric.buildActivity(MainTabsActivity::class.java).setup()
        Robolectric.buildActivity(BrowseErrorActivity::class.java).setup()
        Robolectric.buildActivity(SearchActivity::class.java).setup()
        Robolectric.buildActivity(com.pelvorix.ptv.test.MainTestActivity::class.java).setup()
    }
}
