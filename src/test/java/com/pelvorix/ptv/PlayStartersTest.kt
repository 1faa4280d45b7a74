/*
 * Checks that each screen that launches PlayActivity gives it an intent the player can act on. The
 * cases are a Live TV row click and the movie dialog on the TV face, and the home channel handler
 * on the phone face. A last test starts the player directly on a stream and expects playback to
 * fail. In the starter tests, play() takes the intent Robolectric recorded as the next started
 * activity, checks that it targets PlayActivity and builds the player from it. The played URL is
 * read back from ExoPlayer's current media item, so the checks cover what the player was really
 * given.
 */
package com.pelvorix.ptv

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import com.pelvorix.ptv.StandIns.app
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.StandIns.waitFor
import com.pelvorix.ptv.mobileApp.mobilehome.ChannelSelectHandler
import com.pelvorix.ptv.mobileApp.mobilehome.HomeMobileFragment
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.tvApp.MainActivity
import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
import com.pelvorix.ptv.tvApp.tv.TvFragment
import com.pelvorix.ptv.tvApp.tv.TvRowsFragment
import com.pelvorix.ptv.util.UiState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * PlayActivity started the way each face starts it: it plays what was chosen, and
 * tells when a stream fails.
 */
@RunWith(RobolectricTestRunner::class)
class PlayStartersTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    /**
     * nextStartedActivity removes the intent from the shadow's queue, so each call sees the next
     * launch. This is how the movie test checks two launches from one activity.
     */
    private fun play(starter: Activity): PlayActivity {
        val intent: Intent = shadowOf(starter).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
    }

    private fun PlayActivity.playingUrl() = exoPlayer.currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    @Config(qualifiers = "television")
    fun liveTvRowPlaysTheChosenChannel() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnLive).performClick()
        ShadowLooper.idleMainLooper()
        val tv = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as TvFragment
        lateinit var rows: TvRowsFragment
        // The rows fragment may not exist yet, so the wait returns false until it is found and its
        // first row holds at least two channels, because index 1 is clicked.
        waitFor {
            rows = tv.childFragmentManager.fragments.filterIsInstance<TvRowsFragment>().firstOrNull() ?: return@waitFor false
            rows.adapter != null && rows.adapter.size() > 0 && ((rows.adapter.get(0) as ListRow).adapter.size() > 1)
        }
        val row = rows.adapter.get(0) as ListRow
        val channel = (row.adapter as ArrayObjectAdapter).get(1) as Channel
        // The listener is called directly with view holders built on plain Views, which skips
        // layout and focus.
        rows.onItemViewClickedListener.onItemClicked(Presenter.ViewHolder(View(main)), channel, RowPresenter.ViewHolder(View(main)), row)
        val player = play(main)
        assertEquals(channel, player.channel)
        assertEquals(channel.url, player.playingUrl())
    }

    @Test
    @Config(qualifiers = "television")
    fun movieDialogPlaysTheMovieAndAnEpisode() {
        signIn()
        // The expected URLs come from the repository's own first movie and first series.
        val movie = runBlocking { app.appContainer.repository.getMovie().getOrThrow() }.first()
        val series = runBlocking { app.appContainer.repository.getSeries().getOrThrow() }.first()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = MoviesDialogFragment.newInstance(movie)
        dialog.show(main.supportFragmentManager, "movie")
        ShadowLooper.idleMainLooper()
        dialog.play.performClick()
        assertEquals(movie.url, play(main).playingUrl())

        // Playing series item 1 from the detail fragment is a second launch from the same
        // activity.
        dialog.moviesDetailFragment.openMedia(series.items[1])
        assertEquals(series.items[1].url, play(main).playingUrl())
    }

    @Test
    fun phoneHomeChannelPlaysOnThePhone() {
        signIn()
        val main = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The home screen is reached as the nav host's primary navigation fragment.
        val home = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as HomeMobileFragment
        val channels = runBlocking { app.appContainer.repository.getChannels().getOrThrow() }
        // The handler is called as a function with a success state over the full list and the
        // channel at index 2.
        ChannelSelectHandler(UiState.Success(channels), home)(channels[2])
        val player = play(main)
        assertEquals(channels[2].url, player.playingUrl())
    }

    @Test
    fun aStreamThatFailsShowsTheStatusMessage() {
        // No sign-in is needed here: the player is started directly with one channel.
        val channel = Channel(99, "Gone", null, StandIns.base + "streams/gone.m3u8")
        val intent = Intent(app, PlayActivity::class.java)
            .putParcelableArrayListExtra("all_channels", arrayListOf(channel)).putExtra("selected_channel", channel)
        val player = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        // The player's own thread runs on the clock that idling the main looper moves on.
        assertTrue(waitFor { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); player.binding.statusText.text.toString() == "Ալիքը հասանելի չէ" })
    }
}
