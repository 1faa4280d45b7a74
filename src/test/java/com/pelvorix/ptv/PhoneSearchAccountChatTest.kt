/*
 * Drives MainMobileActivity's search tab, account tab and music sheet, plus YoutubeActivity and
 * ChatActivity, with StandIns started once per class. The phone helper signs in and opens a
 * bottom-navigation tab. tap waits for a list to hold an exact number of rows and clicks one, and
 * list finds a search tab's RecyclerView inside its ViewPager2 page. Time moves forward only
 * through explicit idleMainLooper durations, because search waits 700 ms after typing. waitFor
 * covers answers that arrive off the main thread.
 */
package com.pelvorix.ptv

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Insets
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.webkit.WebView
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvorix.ptv.StandIns.app
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.StandIns.waitFor
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.mobileApp.chat.ChatActivity
import com.pelvorix.ptv.mobileApp.mobileMovies.DetailsMobileActivity
import com.pelvorix.ptv.mobileApp.mobileMovies.MoviesAdapter
import com.pelvorix.ptv.mobileApp.mobilesearch.SearchFragment
import com.pelvorix.ptv.mobileApp.mobilesearch.YouTubeFragment
import com.pelvorix.ptv.mobileApp.music.MusicBottomSheetFragment
import com.pelvorix.ptv.mobileApp.youtube.YoutubeActivity
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.tvApp.MainViewModel
import com.pelvorix.ptv.tvApp.login.LoginActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The phone face's search, YouTube video, music sheet, account and chat. */
@RunWith(RobolectricTestRunner::class)
class PhoneSearchAccountChatTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    /** MainMobileActivity of a signed-in user, on the bottom navigation's [item]. */
    private fun phone(item: Int): Pair<MainMobileActivity, Fragment> {
        signIn()
        val main = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        // The first idle attaches the start destination before the item is selected, and the
        // second runs the tab's fragment transaction.
        ShadowLooper.idleMainLooper()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = item
        ShadowLooper.idleMainLooper()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return main to host.childFragmentManager.primaryNavigationFragment!!
    }

    /** Taps row [position] of the list once it has [count] rows. */
    private fun RecyclerView.tap(count: Int, position: Int = 0) {
        // Waits for the adapter count to equal count exactly, so a list that is still loading, or
        // that holds extra rows, fails the wait.
        assertTrue(waitFor { adapter?.itemCount == count })
        // The 100 ms idle lets the RecyclerView lay out the new rows.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // turns that into a failure.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun SearchFragment.list(tab: Int): RecyclerView =
        (childFragmentManager.findFragmentByTag("f$tab")!!.requireView() as ViewGroup).descendants.filterIsInstance<RecyclerView>().first()

    @Test
    fun searchOpensAChannelAMovieAndAVideo() {
        val (main, fragment) = phone(R.id.navigation_search)
        val search = fragment as SearchFragment
        val field = search.requireView().findViewById<SearchView>(R.id.search_view)
        fun searchOn(tab: Int): RecyclerView {
            search.tabLayout.getTabAt(tab)!!.select()
            // Clearing the query first means setting "harbor" counts as a change on every tab,
            // even when the field already holds it.
            field.setQuery("", false)
            field.setQuery("harbor", false)
            // The search goes out after 700 ms; the screen is laid out again before its answer.
            ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS)
            return search.list(tab)
        }
        // Tab 0 lists movies: tapping row 0 once two rows are shown opens DetailsMobileActivity
        // with Silent Harbor as the MOVIE extra.
        searchOn(0).tap(2)
        val details = shadowOf(main).nextStartedActivity
        assertEquals(DetailsMobileActivity::class.java.name, details.component?.className)
        assertEquals("Silent Harbor", details.getParcelableExtra<Movies>("MOVIE")!!.title)

        // Tab 1 lists channels, and row 1 starts PlayActivity.
        searchOn(1).tap(1)
        val play = shadowOf(main).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, play.component?.className)
        // The started intent is fed to a real PlayActivity to check that the channel it reads is
        // also the one its ExoPlayer loads.
        val player = Robolectric.buildActivity(PlayActivity::class.java, play).setup().get()
        assertEquals("Harbor Music", player.channel?.title)
        assertEquals(player.channel?.url, player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString())

        // Tab 2 lists videos, and row 0 starts YoutubeActivity with the video's id.
        searchOn(2).tap(2)
        val video = shadowOf(main).nextStartedActivity
        assertEquals(YoutubeActivity::class.java.name, video.component?.className)
        assertEquals("hbr7Qm2LxA0", video.getStringExtra("VIDEO_ID"))
    }

    @Test
    fun typingSearchesOnlyTextLeftFor700Ms() {
        val search = phone(R.id.navigation_search).second as SearchFragment
        val field = search.requireView().findViewById<SearchView>(R.id.search_view)
        // "kite" is replaced after 600 ms, before its 700 ms wait ends, so no search has started.
        // 600 ms after "harbor" the loading indicator is still hidden.
        field.setQuery("kite", false)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        field.setQuery("harbor", false)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, search.loadingIndicator.visibility)
        // These 100 ms take "harbor" past 700 ms, so only "harbor" is searched and the movie list
        // holds exactly its two results.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val movies = search.list(0).adapter as MoviesAdapter
        assertTrue(waitFor { movies.movies.map { it.title } == listOf("Silent Harbor", "Harbor Town") })

        // An empty query starts no search within a second and leaves the earlier results in place.
        field.setQuery("", false)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.GONE, search.loadingIndicator.visibility)
        assertEquals(listOf("Silent Harbor", "Harbor Town"), movies.movies.map { it.title })
    }

    @Test
    fun youtubeAnswerAfterLeavingSearchIsDropped() {
        val (main, search) = phone(R.id.navigation_search)
        (search as SearchFragment).tabLayout.getTabAt(2)!!.select()
        ShadowLooper.idleMainLooper()
        val youtube = search.childFragmentManager.findFragmentByTag("f2") as YouTubeFragment
        // The stand-in answers only after the user has gone Home.
        synchronized(StandIns.backend) {
            youtube.search("no such video")
            main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.navigation_home
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertFalse(youtube.isAdded)
        }
        // After the lock is released, the sleep gives the late reply time to come back. Idling
        // then delivers whatever it posted, and the test fails only if that throws.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun youtubeActivityLoadsTheGivenVideo() {
        // Without a VIDEO_ID extra the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(YoutubeActivity::class.java).setup().get().isFinishing)

        val intent = Intent(app, YoutubeActivity::class.java).putExtra("VIDEO_ID", "kte4Pz9RwB2")
        val activity = Robolectric.buildActivity(YoutubeActivity::class.java, intent).setup().get()
        // The device reports its network, so the player loads its page, which then reports ready.
        val network = activity.getSystemService(ConnectivityManager::class.java)
        // Each registered network callback is told that the active network is available.
        shadowOf(network).networkCallbacks.forEach { it.onAvailable(network.activeNetwork!!) }
        ShadowLooper.idleMainLooper()
        val page = (activity.window.decorView as ViewGroup).descendants.filterIsInstance<WebView>().single()
        (shadowOf(page).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge).sendReady()
        ShadowLooper.idleMainLooper()
        assertEquals("javascript:loadVideo('kte4Pz9RwB2',0.0)", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun musicSheetPlaysASongAndMovesThroughTheList() {
        // Every MediaPlayer source reports a 200 000 ms duration and no preparation delay, so the
        // shadow players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200_000, 0) }
        signIn()
        val main = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fab).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = main.supportFragmentManager.findFragmentByTag("MusicBottomSheetFragment") as MusicBottomSheetFragment
        // Tapping row 0 once three songs are listed starts that song.
        sheet.binding.recyclerView.tap(3)
        assertEquals(listOf("Chill", "Upbeat"), (0 until sheet.binding.tabLayout.tabCount).map { sheet.binding.tabLayout.getTabAt(it)!!.text })
        // Checks that the player is playing, and that its data source is the URL of the song whose
        // id equals currentMusicId. It returns the title and artist the sheet shows.
        fun playing(): String {
            ShadowLooper.idleMainLooper()
            assertTrue(sheet.mediaPlayer!!.isPlaying)
            val url = sheet.musicList.first { it.id == sheet.currentMusicId }.url
            assertEquals(DataSource.toDataSource(url), shadowOf(sheet.mediaPlayer).dataSource)
            return "${sheet.binding.songTitle.text} / ${sheet.binding.songArtist.text}"
        }
        assertEquals("Soft Rain / The Placeholders", playing())
        assertEquals(View.VISIBLE, sheet.binding.miniPlayer.visibility)

        // Play/pause toggles the same player: the first click stops playback and the second
        // resumes the same song.
        sheet.binding.btnPlayPause.performClick()
        assertFalse(sheet.mediaPlayer!!.isPlaying)
        sheet.binding.btnPlayPause.performClick()
        assertEquals("Soft Rain / The Placeholders", playing())
        sheet.binding.tabLayout.getTabAt(1)!!.select()  // the next song is still the playing song's
        // Next moves to the following song in the playing list, and Previous returns to Soft Rain.
        sheet.binding.btnNext.performClick()
        assertEquals("Slow River / Sample Trio", playing())
        sheet.binding.btnPrevious.performClick()
        assertEquals("Soft Rain / The Placeholders", playing())
    }

    @Test
    fun accountLogsOutToTheLoginScreen() {
        val (main, _) = phone(R.id.navigation_account)
        main.findViewById<View>(R.id.logout_button).performClick()
        // Logout asks for confirmation, and the positive button confirms it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(app.appContainer.tokenManager.isLoggedIn())

        // The intent the app started goes to LauncherActivity, whose next started intent builds
        // MainMobileActivity. With the session gone, that activity sends the user to
        // LoginActivity.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val gate = Robolectric.buildActivity(MainMobileActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(gate).nextStartedActivity.component?.className)
    }

    @Test
    fun accountScreenKeepsOneStateCollectorWhileOpen() {
        val (main, _) = phone(R.id.navigation_account)
        // Each of the three passes lets real time pass and then moves the main clock a minute, so
        // work the account screen schedules on the main looper gets to run.
        repeat(3) {
            Thread.sleep(500)  // the pass's speed test
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        }
        // subscriptionCount must still be one after the passes, so no pass may add a collector.
        // The cast requires uiStateFlow to be a MutableStateFlow at runtime.
        val state = ViewModelProvider(main)[MainViewModel::class.java].uiStateFlow as MutableStateFlow
        assertEquals(1, state.subscriptionCount.value)
    }

    @Test
    fun chatShowsHistorySendsTypedMessagesAndOpensEmojis() {
        signIn()
        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        val history = listOf("Hello! How can we help you?", "Sport One stops in the evening.", "Thanks, we are checking the Sport channels now.")
        // The history arrives asynchronously, so the test waits for three messages before
        // comparing them.
        assertTrue(waitFor { chat.adapter.itemCount == 3 })
        assertEquals(history, chat.adapter.messages.map { it.message })

        // A message of spaces only is not sent.
        chat.binding.messageInput.setText("   ")
        chat.binding.sendButton.performClick()
        chat.binding.messageInput.setText("Is it fixed?")
        chat.binding.sendButton.performClick()
        // The input clears at once, but the count stays at three until the send completes. The
        // message then appears fourth and is marked as the user's own.
        assertEquals("", chat.binding.messageInput.text.toString())
        assertEquals(3, chat.adapter.itemCount)
        assertTrue(waitFor { chat.adapter.itemCount == 4 })
        assertEquals(history + "Is it fixed?", chat.adapter.messages.map { it.message })
        assertTrue(chat.adapter.messages.last().isMine)

        chat.binding.emojiButton.performClick()
        // The keyboard it asks for opens, as a device's input method would open it.
        chat.window.decorView.dispatchApplyWindowInsets(
            WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 800)).build())
        // A second of idling lets the emoji popup react to the keyboard insets before its state is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(chat.emojiPopup.isShowing)
    }

    @Test
    fun chatRecreatedClosesItsEarlierSocket() {
        signIn()
        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup()
        // After recreate, the wrapper taken before must have its socket cleared, while the socket
        // held by the current view model is set.
        val first = chat.get().viewModel.socket!!
        chat.recreate()
        assertNull(first.socket)
        assertNotNull(chat.get().viewModel.socket!!.socket)
    }
}
