/*
 * Starts TV screens directly from an Intent or from fragment arguments, and checks playback,
 * locking, favourites, details, the tab menu, a guided input step and a demo screen under
 * Robolectric. StandIns.start() runs once for the class. Tests that need the server sign in first
 * and fetch real channels or movies through the app's repository inside runBlocking. Fragments
 * without an activity of their own are added to an empty HomeActivity with commitNow, so they
 * exist before the test clicks them. An activity a screen starts is taken back from Robolectric's
 * record and built as the next screen.
 */
package com.pelvorix.ptv

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.PlaybackControlsRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.pelvorix.ptv.StandIns.app
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.tvApp.home.HomeActivity
import com.pelvorix.ptv.tvApp.movies.DetailsActivity
import com.pelvorix.ptv.tvApp.test.TVDemoActivity
import com.pelvorix.ptv.tvApp.settings.InputGuidedFragment
import com.pelvorix.ptv.tvApp.test1.LeftMenuView
import com.pelvorix.ptv.tvApp.test1.MainTabsActivity
import com.pelvorix.ptv.tvApp.tv.ChannelLocks
import com.pelvorix.ptv.tvApp.tv.MyList
import com.pelvorix.ptv.tvApp.tv.PlaybackActivity
import com.pelvorix.ptv.tvApp.tv.PlaybackFragment
import com.pelvorix.ptv.tvApp.tv.PlayerActivity
import com.pelvorix.ptv.tvApp.tv.PlayerFragment
import com.pelvorix.ptv.tvApp.tv.PlayerRowsFragment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The TV screens no main path starts, in TV configuration, each started with the extras its
 * starter writes (favorites/FavoritesRowsFragment for PlaybackActivity and DetailsActivity,
 * PlayerRowsFragment for PlayerActivity).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvOtherScreensTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    /**
     * This is a getter, so each use reads the repository of the app's current container rather
     * than one fixed when the test object is built.
     */
    private val repository get() = app.appContainer.repository

    /**
     * Gives a read-only list of a controls row's actions, so first { } can pick one by type or by
     * identity.
     */
    private fun actions(adapter: Any) = (adapter as ArrayObjectAdapter).unmodifiableList<Action>()

    @Test
    fun playbackPlaysSkipsStoresAFavouriteAndLocks() {
        signIn()
        // fetchChannels gives categories. The first three channels of the first category form the
        // playlist.
        val channels = runBlocking { repository.fetchChannels().getOrThrow() }.first().channels.take(3)
        MyList.myChannels.clear()  // the starter loads the stored favourites, none yet
        // As favorites/FavoritesRowsFragment starts it for the second channel of a row.
        val intent = Intent(app, PlaybackActivity::class.java)
            .putParcelableArrayListExtra("extra_channels", ArrayList(channels)).putExtra("extra_playlist_position", 1)
        // By the time setup() returns, the activity is visible and its PlaybackFragment has been
        // added, so single() finds exactly one.
        val fragment = Robolectric.buildActivity(PlaybackActivity::class.java, intent).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<PlaybackFragment>().single()
        val glue = fragment.transportControlGlue
        assertEquals(channels[1].url, glue.playerAdapter.mediaUri.toString())
        assertEquals(1, glue.lockAction.index)  // [1] = unlocked

        // Skip-next moves from position 1 to 2, so the player's media URI becomes the one for
        // channels[2].
        glue.onActionClicked(actions(glue.controlsRow.primaryActionsAdapter).first { it is PlaybackControlsRow.SkipNextAction })
        assertEquals(channels[2].url, glue.playerAdapter.mediaUri.toString())

        // The favourite is stored both ways, as the Favorites tab reloads the stored list.
        val favorite = actions(glue.controlsRow.secondaryActionsAdapter).first { it !== glue.lockAction }
        // The favourite is taken to be the first secondary action that is not the lock. It applies
        // to the channel now playing, channels[2].
        glue.onActionClicked(favorite)
        assertEquals(listOf(channels[2]), repository.loadFavoritesChannel())
        glue.onActionClicked(favorite)
        assertTrue(repository.loadFavoritesChannel().isEmpty())

        // The lock opens a PIN dialog on a later looper turn. Its EditText is the first child of
        // the dialog's custom frame.
        glue.onActionClicked(glue.lockAction)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as EditText).setText("1234")
        // Confirming with 1234 must lock channels[2] for the app, switch the lock action to its
        // locked index and close the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(ChannelLocks.isLocked(channels[2], app))
        assertEquals(0, glue.lockAction.index)  // [0] = locked
        assertFalse(dialog.isShowing)
    }

    @Test
    fun playerRowClickPlaysThatChannel() {
        signIn()
        val channels = runBlocking { repository.getChannels().getOrThrow() }.take(4)
        val rows = PlayerRowsFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList("extra_playlist_position", ArrayList(channels)) }
        }
        val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()  // an empty TV screen
        // commitNow runs the transaction at once, so the rows adapter is filled before it is read.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, rows).commitNow()
        val row = rows.adapter.get(0) as ListRow
        val view = View(host)
        // The click targets the third channel, so the check below shows the player opens the
        // clicked item rather than the first in the list.
        rows.onItemViewClickedListener.onItemClicked(Presenter.ViewHolder(view), channels[2], RowPresenter.ViewHolder(view), row)

        val player = Robolectric.buildActivity(PlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().single()
        assertEquals(channels[2].title, player.tvTitle.text.toString())
        assertEquals(channels[2].url, player.player.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test
    fun playerWithoutChannelsIgnoresOkAndPreparesAFailedStreamAgain() {
        // Started with no extras, the fragment has no channel list. The DPAD_CENTER press below
        // must not crash before any player exists.
        val empty = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
            .supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().single()
        empty.requireView().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))  // no player yet

        // This channel's stream is meant to fail, so the player's error path runs.
        val gone = Channel(99, "Gone", null, StandIns.base + "streams/gone.m3u8")
        val intent = Intent(app, PlayerActivity::class.java).putParcelableArrayListExtra("extra_playlist_position", arrayListOf(gone))
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        val player = controller.get().supportFragmentManager.fragments.filterIsInstance<PlayerFragment>().single().player
        var errors = 0
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) { errors++ }
        })
        // After an error the stream is loaded again; its own retries run on the looper's clock.
        assertTrue(StandIns.waitFor(30) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); errors >= 2 })
        controller.destroy()
    }

    @Test
    fun detailsShowTheFilmAndPlayItOrAnEpisode() {
        signIn()
        val movie = runBlocking { repository.getMovie().getOrThrow() }.first()
        val series = runBlocking { repository.getSeries().getOrThrow() }.first()
        // A film plays its own url, a series (no url of its own) its first episode.
        for ((film, url) in listOf(movie to movie.url, series to series.items!!.first().url)) {
            // As favorites/FavoritesRowsFragment starts it.
            val intent = Intent(app, DetailsActivity::class.java).putExtra("MOVIE", film as Parcelable)
            // The activity is built from the same "MOVIE" extra for a film and for a series.
            val details = Robolectric.buildActivity(DetailsActivity::class.java, intent).setup().get()
            assertEquals(film.title, details.findViewById<TextView>(R.id.fragment_movie_title).text.toString())
            details.findViewById<View>(R.id.fragment_movie_play).performClick()
            val player = Robolectric.buildActivity(PlayActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
            // A film must play its own URL, and a series the URL of its first episode.
            assertEquals(url, player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString())
        }
    }

    @Test
    fun mainTabsMenuClickShowsItsFragment() {
        signIn()
        val tabs = Robolectric.buildActivity(MainTabsActivity::class.java).setup().get()
        tabs.findViewById<View>(R.id.settingLayout).performClick()
        // Advances the looper clock by 400 ms, so a delayed fragment switch after the menu click
        // gets to run.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        val shown: Fragment? = tabs.supportFragmentManager.findFragmentById(R.id.browseFrame)
        assertTrue(shown is unnamed.FavoritesRowsFragment)
    }

    @Test
    fun mainTabsMenuWithFocusCollapsesOnBack() {
        val tabs = Robolectric.buildActivity(MainTabsActivity::class.java).setup().get()
        val menu = tabs.findViewById<LeftMenuView>(R.id.leftMenu)
        LeftMenuView.setupMenuExpandedUI(menu)  // the menu opens with its item focused
        // Back returns true (consumed) while the menu has focus. The activity stays open and the
        // home item stops taking focus.
        assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(tabs.isFinishing)
        assertFalse(menu.binding.homeLayout.isFocusable)
    }

    @Test
    fun inputStepPassesOnTheTypedText() {
        val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()  // an empty TV screen
        val step = InputGuidedFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, step).commitNow()
        var typed: String? = null
        // The listener is registered with the activity as its lifecycle owner. It reads the text
        // from the result published under "input".
        host.supportFragmentManager.setFragmentResultListener("input", host) { _, result -> typed = result.getString("text") }
        // The first action's description stands for the typed text, and clicking the second action
        // must pass it on unchanged.
        step.actions[0].description = "42"
        step.onGuidedActionClicked(step.actions[1])
        assertEquals("42", typed)
    }

    @Test
    fun tvDemoBackCloses() {
        val demo = Robolectric.buildActivity(TVDemoActivity::class.java).setup().get()
        // Back goes through the OnBackPressedDispatcher, so whatever handles back there must leave
        // the activity finishing.
        demo.onBackPressedDispatcher.onBackPressed()
        assertTrue(demo.isFinishing)
    }
}
