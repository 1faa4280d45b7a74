/*
 * Drives one PlayActivity session from start to end in TV configuration. It signs in, fetches the
 * first category's channels and starts the player on the first one. It then goes through EPG
 * catch-up and back to live, rebinding an EPG row, switching channels by keys and digits,
 * favourites, PIN locking, the two panels and auto-hiding controls. Every step shares the same
 * activity and repository, so each one relies on state left by the earlier ones: for example,
 * channels[2] is locked before the last PIN prompt. Background work moves forward by idling the
 * main looper, either in slices through waitFor or by fixed virtual durations.
 */
package com.pelvorix.ptv

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.LoginRequest
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.tvApp.tv.ChannelLocks
import com.pelvorix.ptv.tvApp.tv.EpgListItem
import com.pelvorix.ptv.tvApp.tv.EpgPresenter
import com.pelvorix.ptv.tvApp.tv.MyList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** PlayActivity's channel rules: switching by keys and digits, EPG and live, panels, favourites, PIN. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class PlayActivityTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStub() {
            StandIns.start()
        }
    }

    /**
     * Polls for at most 10 s of wall time. Each round runs 100 ms of main-looper time and then
     * sleeps 20 ms so network threads can deliver. It returns nothing, so callers assert the
     * condition afterwards.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /**
     * Sends a full press, down then up, through dispatchKeyEvent so the activity's own key routing
     * runs. It then drains the main looper so the result can be checked straight away.
     */
    private fun key(activity: PlayActivity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun playsSwitchesAndLocksChannels() {
        // The login must come first because fetchChannels goes through the same repository;
        // getOrThrow fails the test on any error result.
        val repository = (RuntimeEnvironment.getApplication() as PtvApplication).appContainer.repository
        val channels = runBlocking {
            repository.login(LoginRequest("demo", "demo123", "device-1", "TV")).getOrThrow()
            repository.fetchChannels().getOrThrow().first().channels
        }
        // The player gets the whole list as well as the chosen channel, which gives it the
        // neighbours that key switching moves between.
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayActivity::class.java)
            .putParcelableArrayListExtra("all_channels", ArrayList(channels))
            .putExtra("selected_channel", channels[0])
        val activity = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()

        assertEquals(channels[0], activity.channel)
        // Checks the URL that ExoPlayer was actually given, not just the channel field.
        assertEquals(channels[0].url, activity.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString())
        assertTrue(activity.tvTitle.text.contains(channels[0].title))

        // EPG of the playing channel comes from the backend into the panel.
        waitFor { (activity.binding.epgListView.adapter?.itemCount ?: 0) > 0 }
        assertTrue(activity.binding.epgListView.adapter!!.itemCount > 0)

        // Picking the live programme in the EPG turns the live label into a way back to live.
        val live = runBlocking { repository.getEpg(channels[0].title).getOrThrow() }.first { it.isLive }
        // The handler is called directly as a function with the live programme; the mode check
        // shows that even the live programme plays as CATCHUP.
        PlayerActionHandler(activity, 1)(live)
        assertEquals(PlayerMode.CATCHUP, activity.playerMode)
        assertTrue(activity.liveLabel.isFocusable)
        activity.liveLabel.performClick()
        assertEquals(PlayerMode.CHANNEL, activity.playerMode)

        // An EPG row bound again to a programme without times keeps neither the old text nor its click.
        val presenter = EpgPresenter(PlayerActionHandler(activity, 1))
        val row = presenter.onCreateViewHolder(activity.binding.epgListView) as EpgPresenter.EpgViewHolder
        presenter.onBindViewHolder(row, EpgListItem.Program(live))
        ShadowLooper.idleMainLooper()
        // startTime = null makes the programme untimed; the idle after each bind lets posted view
        // work finish before the row is read.
        presenter.onBindViewHolder(row, EpgListItem.Program(live.copy(title = "Untimed", startTime = null)))
        ShadowLooper.idleMainLooper()
        assertEquals("Untimed", row.titleView.text.toString())
        // performClick returns false when no click listener is set, so the listener from the first
        // bind must have been removed.
        assertFalse(row.view.performClick())
        assertEquals(PlayerMode.CHANNEL, activity.playerMode)

        // DPAD_DOWN moves from index 0 to index 1 of the intent's list.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(channels[1], activity.channel)

        // KEYCODE_0 + n is the digit key for n, so this only works for a channel number from 0 to
        // 9. For example, number 3 gives KEYCODE_3. The 3 s of virtual time let the typed number
        // take effect before the check.
        key(activity, KeyEvent.KEYCODE_0 + channels[2].number)
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertEquals(channels[2], activity.channel)

        // Favourite toggled and saved.
        activity.binding.playerView.findViewById<View>(R.id.favorite_button).performClick()
        // Both the in-memory list and the repository's stored favourites must now hold the
        // channel.
        assertTrue(MyList.isInList(channels[2]))
        assertTrue(repository.loadFavoritesChannel().contains(channels[2]))

        // Lock with a new PIN through the dialog, then unlocking needs that PIN.
        activity.binding.playerView.findViewById<View>(R.id.lock_button).performClick()
        ShadowLooper.idleMainLooper()
        // The PIN field has no known id, so it is found by walking the latest dialog's decor view
        // for an EditText.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val input = (dialog.window!!.decorView.findViewsWithType(EditText::class.java)).first()
        input.setText("1234")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        // 1234 is the PIN that the final unlock must match.
        assertTrue(ChannelLocks.isLocked(channels[2], activity))
        assertFalse(dialog.isShowing)

        // Channel list panel opens from the EPG button and Back closes it.
        activity.exoEpg.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.binding.channelListPanel.visibility)
        // The panel lists every channel passed in the intent.
        assertEquals(channels.size, activity.channelAdapter.size())
        key(activity, KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, activity.binding.channelListPanel.visibility)

        // Options bar.
        activity.binding.playerView.findViewById<View>(R.id.settings_button).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, activity.binding.selectBarPanel.visibility)
        // The options bar must hold exactly three entries.
        assertEquals(3, activity.binding.selectBarList.adapter!!.itemCount)
        key(activity, KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, activity.binding.selectBarPanel.visibility)

        // Switching onto the locked channel asks for its PIN first.
        // The controls hide on their own once the user has left them alone.
        activity.onUserActivity()
        // 11 s of virtual time after the last user activity must be enough for the controller to
        // hide.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(activity.binding.playerView.isControllerFullyVisible)
        // From channels[2], UP goes back to channels[1]. DOWN then aims at the locked channels[2],
        // so the channel stays at index 1 while the dialog shows.
        key(activity, KeyEvent.KEYCODE_DPAD_UP)
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(channels[1], activity.channel)
        // A wrong PIN, 0000, leaves the channel unchanged.
        dialog.window!!.decorView.findViewsWithType(EditText::class.java).first().setText("0000")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(channels[1], activity.channel)
        // Asking again and entering 1234 from the lock step finishes the switch.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.findViewsWithType(EditText::class.java).first().setText("1234")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(channels[2], activity.channel)
    }
}

/**
 * Depth-first walk that collects every view of the given type under this view, this view included.
 * It is typed to EditText, which is all the PIN dialogs need.
 */
private fun View.findViewsWithType(type: Class<EditText>): List<EditText> {
    val out = mutableListOf<EditText>()
    fun walk(v: View) {
        if (type.isInstance(v)) out.add(type.cast(v))
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(this)
    return out
}
