/*
 * Drives MainActivity's TV nav-bar screens and the TV YouTube player under Robolectric, and checks
 * what each screen shows, starts and stores. Each test that needs the server signs in first. It
 * then builds MainActivity fresh and switches screens by clicking a nav button and idling the
 * paused main looper, so the fragment swap really lands. Leanback clicks and selections go
 * straight to a RowsSupportFragment's listeners. An activity started that way is taken back from
 * Robolectric's record and built as the next screen, so its extras arrive as they would on a
 * device. Work the test cannot step to directly is awaited with StandIns.waitFor.
 */
package com.pelvorix.ptv

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import com.pelvorix.ptv.StandIns.app
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.StandIns.waitFor
import com.pelvorix.ptv.favorites.FavoritesFragment
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.SearchItem
import com.pelvorix.ptv.model.SerialItem
import com.pelvorix.ptv.model.Snippet
import com.pelvorix.ptv.model.Thumbnails
import com.pelvorix.ptv.model.VideoId
import com.pelvorix.ptv.tvApp.MainActivity
import com.pelvorix.ptv.tvApp.home.HomeActivity
import com.pelvorix.ptv.tvApp.movies.FavoriteMovies
import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
import com.pelvorix.ptv.tvApp.movies.MoviesFragment
import com.pelvorix.ptv.tvApp.search.SearchFragment
import com.pelvorix.ptv.tvApp.settings.SettingsFragment
import com.pelvorix.ptv.tvApp.tv.MyList
import com.pelvorix.ptv.youtube.YoutubePlayerActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The TV face's library screens from MainActivity's nav bar (Movies, Search, Favorites,
 * Account) and the TV YouTube player, in TV configuration, against the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvLibraryTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    /**
     * This is lateinit, so reading it in a test that never called startMain throws instead of
     * giving a stale activity.
     */
    private lateinit var main: MainActivity

    /** A new process: the in-memory favourites are empty, the stored ones are kept. */
    @Before
    fun freshProcess() {
        // These lists belong to shared objects that outlive a single test in one JVM. Without
        // this, a favourite added by one test would still show in the next.
        MyList.myChannels.clear()
        FavoriteMovies.favorites.clear()
    }

    private fun startMain() {
        // setup() runs create, start, post-create, resume and visible in turn, so the nav buttons
        // exist and are attached before tab() clicks them.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun tab(button: Int): Fragment {
        // The click only sets things in motion. Idling the main looper runs whatever it posted,
        // such as a commit() of the new tab, before the container is read. The !! fails the test
        // at once if the container stays empty.
        main.findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        return main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
    }

    /**
     * The casts hold only for rows built as ListRows over ArrayObjectAdapters, and they fail
     * loudly for anything else.
     */
    private fun RowsSupportFragment.row(index: Int) = adapter.get(index) as ListRow
    /**
     * This is a read-only view of the adapter's items. It compares equal to any List holding the
     * same elements in the same order, which the favourites assertions rely on.
     */
    private fun ListRow.items() = (adapter as ArrayObjectAdapter).unmodifiableList<Any>()

    private fun RowsSupportFragment.click(item: Any, row: ListRow) {
        // Calls the fragment's own click listener with view holders wrapped around bare Views,
        // standing in for a D-pad press on that item in that row. Idling afterwards lets a started
        // activity or a shown dialog land.
        onItemViewClickedListener.onItemClicked(Presenter.ViewHolder(View(main)), item, RowPresenter.ViewHolder(View(main)), row)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Removes one recorded Intent from Robolectric's list of started activities, or gives null if
     * none is left. Each start therefore has to be read exactly once.
     */
    private fun started(): Intent = shadowOf(main).nextStartedActivity

    /**
     * Builds PlayActivity from the captured Intent, so the player reads exactly the extras the
     * tapped screen wrote.
     */
    private fun play(intent: Intent) = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()

    /**
     * If the player holds no item, the safe-call chain ends in null, and toString() turns it into
     * the text "null". A missing item then fails the equality check instead of throwing.
     */
    private fun PlayActivity.playingUrl() = exoPlayer.currentMediaItem?.localConfiguration?.uri.toString()

    /**
     * Reads the latest Toast through its custom layout's toast_text view. If there is no toast, or
     * it lacks that view, the result is null.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    // ---- Movies ----

    @Test
    fun moviesRowsPageOnAndTheDialogPlaysAndKeepsAFavourite() {
        signIn()
        startMain()
        val movies = tab(R.id.btnMovies) as MoviesFragment
        val rows = movies.moviesRowsFragment
        // The rows' loads start 200 ms apart, on the main looper's clock.
        assertTrue(waitFor { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); (0 until 5).all { rows.row(it).adapter.size() > 0 } })
        val first = rows.row(0)
        // Ten items is one page, so the first row shows exactly one page before any selection.
        assertEquals(10, first.adapter.size())
        // Selecting one of a row's last four items loads the next page; the header follows the selection.
        val near = first.items()[7] as Movies
        // Index 7 of ten lies in the last four (6 to 9), the range that asks for the next page.
        // The row then grows to 20 items.
        rows.onItemViewSelectedListener.onItemSelected(null, near, null, first)
        assertEquals(near.title, movies.titleView.text.toString())
        assertTrue(waitFor { first.adapter.size() == 20 })

        val movie = first.items()[0] as Movies
        rows.click(movie, first)
        // The dialog is found by the tag the movies screen shows it under. The cast fails if the
        // click showed nothing.
        val dialog = movies.childFragmentManager.findFragmentByTag("movie_details") as MoviesDialogFragment
        assertEquals(movie.title, dialog.title_movie.text.toString())
        dialog.play.performClick()
        val player = play(started())
        // Comparing pairs checks the mode and the URL in one assertion, and a failure prints both.
        assertEquals(PlayerMode.MOVIE to movie.url, player.playerMode to player.playingUrl())

        // The toggle runs add (the label turns to "remove"), then remove (gone from
        // FavoriteMovies.favorites), then add again. The Favorites tab must then show exactly this
        // one movie.
        dialog.favorite.performClick()
        assertEquals(main.getString(R.string.remove_from_favourites), dialog.favorite.text.toString())
        dialog.favorite.performClick()
        assertFalse(movie in FavoriteMovies.favorites)
        dialog.favorite.performClick()
        // FavoritesFragment hosts one child RowsSupportFragment, and single() fails if it holds
        // none or more than one.
        val favorites = (tab(R.id.btnFavorites) as FavoritesFragment).childFragmentManager.fragments.single() as RowsSupportFragment
        assertEquals(listOf(movie), favorites.row(0).items())
    }

    @Test
    fun playOnASeriesOffersItsEpisodesAndTheChosenOnePlaysAsSerial() {
        signIn()
        startMain()
        val movies = tab(R.id.btnMovies) as MoviesFragment
        val rows = movies.moviesRowsFragment
        assertTrue(waitFor { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); rows.row(1).adapter.size() > 0 })
        val series = rows.row(1).items()[0] as Movies
        rows.click(series, rows.row(1))
        val dialog = movies.childFragmentManager.findFragmentByTag("movie_details") as MoviesDialogFragment
        val episodes = dialog.moviesDetailFragment
        // The dialog's first row lists the series' episodes in the same order as series.items.
        assertEquals(series.items, episodes.row(0).items())

        // Play on a title without a url of its own plays its first episode.
        dialog.play.performClick()
        // The Intent started by play is only read here, not built. The next start comes from the
        // second episode's card and is the one that gets played.
        assertEquals(series.items[0], started().getParcelableExtra<SerialItem>("SERIAL"))
        episodes.click(series.items[1], episodes.row(0))
        val player = play(started())
        assertEquals(PlayerMode.SERIAL to series.items[1].url, player.playerMode to player.playingUrl())
    }

    @Test
    fun pagingStopsWhenTheServerGivesNoNextPage() = runBlocking {
        signIn()
        val repository = app.appContainer.repository
        // 23 movies in pages of 10: the third page has no next link, so the fourth call asks the
        // server nothing and succeeds even signed out.
        assertEquals(listOf(10, 10, 3), List(3) { repository.getMovie().getOrThrow().size })
        app.appContainer.tokenManager.clearSession()
        assertEquals(emptyList<Movies>(), repository.getMovie().getOrThrow())
    }

    // ---- Search ----

    @Test
    fun searchGivesMovieAndChannelRowsThatOpenAndPlay() {
        signIn()
        startMain()
        val search = (tab(R.id.btnSearch) as SearchFragment).searchRowsFragment
        // A one-letter query is refused with a toast. The second argument submits the query.
        search.setSearchQuery("o", true)
        assertEquals(main.getString(R.string.search_query_short), toastText())

        search.setSearchQuery("or", true)
        val results = search.rowsSupportFragment
        // Waits for more than one row with every row non-empty, since the movie row and the
        // channel row are filled separately.
        assertTrue(waitFor { results.adapter.let { it != null && it.size() > 1 && (0 until it.size()).all { i -> results.row(i).adapter.size() > 0 } } })
        // The cast to Channel fails on any item that is neither a movie nor a channel, which makes
        // the title check cover every item.
        val titles = (0 until results.adapter.size()).map { results.row(it).items().map { item -> (item as? Movies)?.title ?: (item as Channel).title } }
        assertTrue(results.row(0).items().all { it is Movies } && titles.flatten().all { it.contains("or", ignoreCase = true) })
        // Cleared, then typed again, the same text is searched again.
        search.setSearchQuery("", false)
        search.setSearchQuery("or", false)
        // Advances the paused looper's clock by a second, so a search scheduled by typing without
        // submitting gets to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(waitFor { results.adapter.size() > 1 })

        val channelRow = results.row(1)
        val channel = channelRow.items()[0] as Channel
        results.click(channel, channelRow)
        assertEquals(channel, started().getParcelableExtra<Channel>("selected_channel"))
        results.click(results.row(0).items()[0], results.row(0))
        assertTrue(search.parentFragmentManager.findFragmentByTag("movie_details") is MoviesDialogFragment)

        // A two-letter query passes the length check, so the expired-session toast can only come
        // from the request made without a session.
        app.appContainer.tokenManager.clearSession()
        search.setSearchQuery("ar", true)
        assertEquals(main.getString(R.string.session_expired), toastText())
    }

    @Test
    fun aSearchCutShortIsAskedAgainNotShownHalfFromTheCache() {
        signIn()
        startMain()
        val search = (tab(R.id.btnSearch) as SearchFragment).searchRowsFragment
        val results = search.rowsSupportFragment
        search.setSearchQuery("or", true)
        // One half of the search arrives, then typing on cancels the other.
        val looper = shadowOf(main.mainLooper)
        // Runs the looper one task at a time until at most one of the two search jobs is left,
        // giving up after 15 s. Sleeping while the looper is idle lets background work post its
        // result.
        val end = System.currentTimeMillis() + 15_000
        while (search.currentSearchJobs.size > 1 && System.currentTimeMillis() < end) if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        // Typing "ora" without submitting cancels the job still running. Going back to "or" must
        // then start a full search again.
        search.setSearchQuery("ora", false)
        search.setSearchQuery("or", true)
        // The first row must hold movies again, so the result is whole rather than only the half
        // that arrived before the cancel.
        assertTrue(waitFor { results.adapter.let { it != null && it.size() > 1 } && results.row(0).items().firstOrNull() is Movies })
    }

    // ---- Favorites ----

    @Test
    fun favoritesSavedEarlierShowAfterARestartAndOpenOrPlay() {
        signIn()
        val repository = app.appContainer.repository
        // runBlocking is needed because these repository calls suspend and the test has no
        // coroutine scope of its own.
        val channel = runBlocking { repository.getChannels().getOrThrow() }[0]
        val movie = runBlocking { repository.getMovie().getOrThrow() }[0]
        // An earlier run saved them; this one starts with only the stored data.
        repository.saveFavoritesChannel(listOf(channel))
        repository.saveFavoritesMovie(listOf(movie))
        startMain()
        val fragment = tab(R.id.btnFavorites) as FavoritesFragment
        val rows = fragment.childFragmentManager.fragments.single() as RowsSupportFragment
        assertEquals(main.getString(R.string.favorites), fragment.requireView().findViewById<TextView>(R.id.section_name).text.toString())
        assertTrue(fragment.requireView().findViewById<View>(R.id.favorites_fragment).isShown)
        // Row 0 holds the channels and row 1 the movies, each holding only the saved item.
        assertEquals(listOf(listOf<Any>(channel), listOf<Any>(movie)), (0 until rows.adapter.size()).map { rows.row(it).items() })

        rows.click(channel, rows.row(0))
        assertEquals(channel, started().getParcelableExtra<Channel>("selected_channel"))
        rows.click(movie, rows.row(1))
        assertTrue(fragment.childFragmentManager.findFragmentByTag("movie_details") is MoviesDialogFragment)
    }

    @Test
    fun theEmptyStateShowsOnlyWhileNoFavouriteIsSaved() {
        signIn()
        val movie = runBlocking { app.appContainer.repository.getMovie().getOrThrow() }[0]
        app.appContainer.repository.saveFavoritesMovie(listOf(movie))
        startMain()
        val fragment = tab(R.id.btnFavorites) as FavoritesFragment
        val rows = fragment.childFragmentManager.fragments.single() as RowsSupportFragment
        val title = fragment.requireView().findViewById<TextView>(R.id.section_name)
        val container = fragment.requireView().findViewById<View>(R.id.favorites_fragment)
        rows.click(movie, rows.row(0))
        val favorite = (fragment.childFragmentManager.findFragmentByTag("movie_details") as MoviesDialogFragment).favorite

        // Removing the only favourite switches the title to the empty-state text and hides the
        // rows. Adding it back restores both.
        favorite.performClick()
        assertEquals(main.getString(R.string.no_favorites_added) to false, title.text.toString() to container.isShown)
        favorite.performClick()
        assertEquals(main.getString(R.string.favorites) to true, title.text.toString() to container.isShown)
    }

    @Test
    fun aRecreatedFavoritesScreenKeepsOneRowsFragment() {
        signIn()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()  // an empty TV screen
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, FavoritesFragment()).commitNow()
        // recreate() destroys the activity and builds a new one from its saved state, which also
        // restores the FavoritesFragment and its children. A fragment that added its rows child
        // again on every create would end up with two.
        val again = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        val fragment = again.supportFragmentManager.fragments.filterIsInstance<FavoritesFragment>().single()
        assertEquals(1, fragment.childFragmentManager.fragments.size)
    }

    // ---- Account ----

    @Test
    fun accountShowsTheProfileAndTheDevice() {
        signIn()
        startMain()
        val account = tab(R.id.btnAccount) as SettingsFragment
        // The settings view is a ScrollView around a LinearLayout. Child 0 holds the profile text
        // and child 1 the device text.
        val texts = ((account.requireView() as ScrollView).getChildAt(0) as LinearLayout)
        val user = texts.getChildAt(0) as TextView
        // The profile arrives from the server after the view is shown, so the text is polled until
        // the username line appears.
        assertTrue(waitFor { user.text.contains("Օգտանուն : demo") })
        assertTrue(user.text.contains("Անուն : Demo") && user.text.contains("Premium"))
        assertTrue((texts.getChildAt(1) as TextView).text.contains("Մոդել        : ${android.os.Build.MODEL}"))
    }

    // ---- the TV YouTube player ----

    @Test
    fun aVideoItemOpensThePlayerWhichLoadsItsId() {
        signIn()
        startMain()
        val search = (tab(R.id.btnSearch) as SearchFragment).searchRowsFragment
        // A hand-built search result with a video id, clicked inside a throwaway row, starts the
        // YouTube player.
        val video = SearchItem(VideoId("dQw4w9WgXcQ"), Snippet("Clip", "", "", Thumbnails(Thumbnails.Thumbnail(""))))
        search.rowsSupportFragment.click(video, ListRow(ArrayObjectAdapter()))
        val player = Robolectric.buildActivity(YoutubePlayerActivity::class.java, started()).setup().get()
        // The device's network comes up, which is when the view sets up its web player.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Tells every registered network callback that the active network is available, as a real
        // connection would.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        ShadowLooper.idleMainLooper()

        // The IFrame page cannot run here: its bridge reports ready as the page would.
        val web = (player.findViewById<ViewGroup>(R.id.youtube_player_view).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        (shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge).sendReady()
        // The player answers ready by loading the video, which the WebView shadow records as its
        // last loaded URL.
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(web).lastLoadedUrl.contains("loadVideo('dQw4w9WgXcQ'"))
    }

    @Test
    @Suppress("DEPRECATION")
    fun thePlayerWithoutAnIdClosesWithoutACrash() {
        val controller = Robolectric.buildActivity(YoutubePlayerActivity::class.java).setup()
        // Built without any extras, the activity shows this toast and is already finishing once
        // setup() returns.
        assertEquals("Video ID is missing", toastText())
        assertTrue(controller.get().isFinishing)
        // Pressing back and running the rest of the lifecycle through to destroy must not throw on
        // an activity that is already finishing.
        controller.get().onBackPressed()
        controller.pause().stop().destroy()
    }
}
