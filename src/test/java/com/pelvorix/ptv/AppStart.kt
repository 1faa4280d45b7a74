/*
 * Drives the app as a user would. Each loop round runs the main looper, takes the next activity
 * the app asked to start and builds it by hand from that Intent. It then saves a screenshot, and
 * the loop stops once no start is queued.
 */
package com.pelvorix.ptv

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.pelvorix.ptv.tvApp.login.LoginActivity
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not part of `mvn test`: starts the stand-ins, then the app from
 * LauncherActivity under Robolectric as a TV, tablet or phone (-Dptv.face=tv|tablet|phone), follows
 * the screens it opens, and saves a PNG of each in target/screens/. With -Dptv.user=name:password
 * it signs in on the login screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    /**
     * Under Robolectric the main looper runs only when idled. This idles it every 100 ms for the
     * given wall-clock seconds, so work on other threads has time to post back.
     */
    private fun settle(seconds: Int) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100)
        }
    }

    private fun save(activity: Activity, name: String) {
        val view: View = activity.window.decorView
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath} (${activity.javaClass.simpleName})")
    }

    @Test
    fun start() {
        val face = System.getProperty("ptv.face", "tv")
        // Unknown faces fall back to the phone qualifiers; for example, -Dptv.face=tablet gives a
        // landscape 1024x600 dp screen.
        RuntimeEnvironment.setQualifiers(mapOf("tv" to "w960dp-h540dp-land-television", "tablet" to "sw600dp-w1024dp-h600dp-land").getOrDefault(face, "w360dp-h640dp-port"))
        val user = System.getProperty("ptv.user")?.split(":")
        var activity: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        var step = 0
        while (true) {
            settle(3)
            // Robolectric does not launch started activities itself. nextStartedActivity pops the
            // queued Intent, and null ends the loop.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            val screen = next.component?.className ?: continue  // e.g. the notification permission request
            activity = Robolectric.buildActivity(Class.forName(screen) as Class<Activity>, next).setup().get()
            settle(3)
            save(activity, "$face-${++step}")
            // Signing in comes after the screenshot, so the login screen is saved before its
            // fields are filled; what it opens arrives as the next started activity.
            if (activity is LoginActivity && user != null) {
                activity.findViewById<EditText>(R.id.fld_username).setText(user[0])
                activity.findViewById<EditText>(R.id.fld_password).setText(user[1])
                activity.findViewById<Button>(R.id.button_login).performClick()
            }
        }
    }
}
