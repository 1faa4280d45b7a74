/*
 * Tests the phone's Home, Live TV and Movies tabs by opening MainMobileActivity and clicking a
 * bottom-navigation item. They then read rows, started intents, view-model flows and toasts. open
 * stores the activity in main so started can read the next intent it launched. row finds a Live TV
 * category's list by its title text. Tests sign in first, and some swap the token or the user
 * partway through to force failures or an unpaid account, with waitFor covering data that loads
 * off the main thread.
 */
package com.pelvorix.ptv

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelvorix.ptv.StandIns.app
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.StandIns.waitFor
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.mobileApp.mobileMovies.CategoryAdapter
import com.pelvorix.ptv.mobileApp.mobileMovies.DetailsMobileActivity
import com.pelvorix.ptv.mobileApp.mobileMovies.MoviesMobileFragment
import com.pelvorix.ptv.mobileApp.mobilehome.BestChannelsAdapter
import com.pelvorix.ptv.mobileApp.mobilehome.HomeMobileFragment
import com.pelvorix.ptv.mobileApp.mobilehome.HomeViewModel
import com.pelvorix.ptv.mobileApp.mobilehome.loadActions
import com.pelvorix.ptv.mobileApp.mobilehome.loadBestChannels
import com.pelvorix.ptv.mobileApp.mobilehome.loadChannels
import com.pelvorix.ptv.mobileApp.mobilehome.loadNewMovies
import com.pelvorix.ptv.mobileApp.mobiletv.ChannelsAdapter
import com.pelvorix.ptv.mobileApp.mobiletv.PaymentFragment
import com.pelvorix.ptv.mobileApp.mobiletv.TvMobileFragment
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.SerialItem
import com.pelvorix.ptv.tvApp.tv.MyList
import com.pelvorix.ptv.util.UiState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The phone's Home, Live TV and Movies tabs from the bottom navigation, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PhoneTabsTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    /**
     * Reset by each open call, so started(main, ...) reads intents from the latest activity.
     */
    private lateinit var main: MainMobileActivity

    /** Opens the phone's main screen and taps [tab] in its bottom navigation. */
    private fun open(tab: Int): Fragment {
        main = Robolectric.buildActivity(MainMobileActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        main.findViewById<View>(tab).performClick()
        ShadowLooper.idleMainLooper()
        // findFragmentById returns the NavHostFragment, and its child manager's primary navigation
        // fragment is the tab now shown.
        return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Takes the next intent from the activity's queue of started activities and fails unless it
     * targets screen. Each call consumes one intent, so calls must follow the order in which
     * activities were started.
     */
    private fun started(from: android.app.Activity, screen: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(screen.name, it.component?.className) }

    /** The Live TV row that follows the category title [title]. */
    private fun TvMobileFragment.row(title: String): RecyclerView {
        // Container children alternate between a title TextView and its RecyclerView, so a
        // category's list is the child right after its title.
        val titles = (0 until binding.container.childCount).map { (binding.container.getChildAt(it) as? TextView)?.text }
        return binding.container.getChildAt(titles.indexOf(title) + 1) as RecyclerView
    }

    @Test
    fun homeShowsItsRowsAndOpensAChannelAndAMovie() {
        signIn()
        val home = open(R.id.navigation_home) as HomeMobileFragment
        val view = home.requireView()
        val pager = view.findViewById<ViewPager2>(R.id.promotion_pager)
        val channels = view.findViewById<RecyclerView>(R.id.channels_recycler)
        val best = view.findViewById<RecyclerView>(R.id.best_channels_recycler)
        val newMovies = view.findViewById<LinearLayout>(R.id.new_movies_container)
        // Each new-movie category adds its title, an underline and its row.
        assertTrue(waitFor { pager.adapter?.itemCount == 3 && best.childCount > 0 && channels.childCount > 1 && newMovies.childCount == 15 })
        // The dots indicator holds one dot per promotion page, three here.
        assertEquals(3, (view.findViewById<ViewGroup>(R.id.dots_indicator).getChildAt(0) as ViewGroup).childCount)

        // Row 1 must send itself as selected_channel and the adapter's full list as all_channels.
        channels.getChildAt(1).performClick()
        val play = started(main, PlayActivity::class.java)
        assertEquals((channels.adapter as ChannelsAdapter).channels[1], play.getParcelableExtra<Channel>("selected_channel"))
        assertEquals(channels.adapter!!.itemCount, play.getParcelableArrayListExtra<Channel>("all_channels")!!.size)

        (newMovies.getChildAt(2) as RecyclerView).getChildAt(0).performClick()
        assertTrue(started(main, DetailsMobileActivity::class.java).hasExtra("MOVIE"))
    }

    @Test
    fun homeBackFromTheBackStackKeepsOneSelectionCollector() {
        signIn()
        val home = open(R.id.navigation_home) as HomeMobileFragment
        // Going to Live TV and popping back rebuilds Home's view from the back stack. The
        // selectedItem flow must then have exactly one subscriber, so the earlier view's collector
        // must have stopped.
        home.findNavController().navigate(R.id.navigation_tv)
        ShadowLooper.idleMainLooper()
        home.findNavController().popBackStack()
        ShadowLooper.idleMainLooper()
        assertTrue(home.isResumed)
        assertEquals(1, (ViewModelProvider(main)[HomeViewModel::class.java].selectedItem as MutableStateFlow).subscriptionCount.value)
    }

    @Test
    fun homeLoadsThatFailEndInAnError() {
        signIn()
        // The token is replaced with "expired" after signIn so the loads fail. All four loads on a
        // fresh HomeViewModel must then settle in UiState.Error.
        app.appContainer.tokenManager.saveToken("expired")
        val home = HomeViewModel(app.appContainer.repository)
        home.loadActions(); home.loadBestChannels(); home.loadChannels(); home.loadNewMovies()
        assertTrue(waitFor { listOf(home.actions, home.bestChannels, home.channels, home.newMovies).all { it.value is UiState.Error } })
    }

    @Test
    fun categoryAndBestChannelAdaptersLayOutEmpty() {
        for (rows in listOf(CategoryAdapter(), BestChannelsAdapter())) {
            // Each adapter with no data, measured and laid out in a 100 by 100 list, must create
            // no children.
            val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); adapter = rows }
            list.measure(0, 0)
            list.layout(0, 0, 100, 100)
            assertEquals(0, list.childCount)
        }
        // The BestChannelsAdapter view holder's root view must be a CardView.
        assertTrue(BestChannelsAdapter().createViewHolder(FrameLayout(app), 0).itemView is CardView)
    }

    @Test
    fun liveTvRowsTogglesAFavouriteAndSendsAnUnpaidUserToPayNow() {
        signIn()
        val tv = open(R.id.navigation_tv) as TvMobileFragment
        // Eight children means four categories.
        assertTrue(waitFor { tv.binding.container.childCount == 8 })  // a title and a row per category
        val news = tv.row("News")
        val star = news.getChildAt(0).findViewById<View>(R.id.my_list_icon)
        val channel = (news.adapter as ChannelsAdapter).channels[0]
        // The star adds the channel both to MyList and to the repository's stored favourites.
        star.performClick()
        assertTrue(MyList.isInList(channel) && channel in app.appContainer.repository.loadFavoritesChannel())
        // After idling, the row may be rebound, so the star is looked up again. The second tap
        // removes the channel from both places.
        ShadowLooper.idleMainLooper()
        news.getChildAt(0).findViewById<View>(R.id.my_list_icon).performClick()
        assertFalse(MyList.isInList(channel) || channel in app.appContainer.repository.loadFavoritesChannel())

        val kids = tv.row("Kids & Movies")
        // Child 1 of this row shows the lock icon. Tapping it shows a custom toast whose
        // toast_text must match the locked-channel text exactly.
        assertEquals(View.VISIBLE, kids.getChildAt(1).findViewById<View>(R.id.start_icon).visibility)
        kids.getChildAt(1).performClick()
        assertEquals("Ալիքը փակված է \uD83D\uDD12", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toast_text).text.toString())
        // started reads the next queued intent, so the locked tap must not have started anything.
        // Child 0 then opens PlayActivity with all four of the row's channels.
        kids.getChildAt(0).performClick()
        assertEquals(4, started(main, PlayActivity::class.java).getParcelableArrayListExtra<Channel>("all_channels")!!.size)

        // Signing in as nopay and opening Live TV again builds a new main activity. The wait looks
        // for the payment fragment among the tab's child fragments until it is resumed and shown.
        signIn("nopay", "nopay123")
        val unpaid = open(R.id.navigation_tv)
        lateinit var payment: PaymentFragment
        assertTrue(waitFor {
            payment = unpaid.childFragmentManager.fragments.filterIsInstance<PaymentFragment>().firstOrNull() ?: return@waitFor false
            payment.isResumed && payment.requireView().isShown
        })
        assertEquals(main.getString(R.string.payment_required_message), payment.requireView().findViewById<TextView>(R.id.paymentMessage).text)
        // Pay Now starts an intent whose data is the payment address. After idling, the payment
        // fragment is gone from the tab.
        payment.requireView().findViewById<View>(R.id.payNowButton).performClick()
        assertEquals("https://media.example", shadowOf(main).nextStartedActivity.dataString)
        ShadowLooper.idleMainLooper()
        assertNull(unpaid.childFragmentManager.fragments.firstOrNull { it is PaymentFragment })
    }

    @Test
    fun liveTvRowLoadsItsNextPageOnceWhenScrolledNearItsEnd() {
        signIn()
        val tv = open(R.id.navigation_tv) as TvMobileFragment
        assertTrue(waitFor { tv.binding.container.childCount == 8 })
        val music = tv.row("Music")
        // The first page fills 20 rows. Scrolling to the last row twice, idling after each, must
        // fetch the next page only once: 25 rows, all distinct channels.
        assertEquals(20, music.adapter!!.itemCount)
        repeat(2) {
            music.scrollToPosition(music.adapter!!.itemCount - 1)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(25, music.adapter!!.itemCount)
        assertEquals(25, (music.adapter as ChannelsAdapter).channels.distinct().size)
    }

    @Test
    fun moviesOpenDetailsWhosePlayStartsAMovieOrAChosenEpisode() {
        signIn()
        val movies = open(R.id.navigation_movies) as MoviesMobileFragment
        val view = movies.requireView()
        val rows = listOf(R.id.movies_recycler_view, R.id.series_recycler_view, R.id.cartoons_recycler_view,
            R.id.cartoon_series_recycler_view, R.id.anime_recycler_view).map { view.findViewById<RecyclerView>(it) }
        // The rows are requested 200 ms apart on the main clock, which idling moves on.
        assertTrue(waitFor { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); rows.all { it.childCount > 0 } })

        // An item in the first movie row opens details, and its play button starts PlayActivity
        // with that same movie.
        rows[0].getChildAt(0).performClick()
        val film = Robolectric.buildActivity(DetailsMobileActivity::class.java, started(main, DetailsMobileActivity::class.java)).setup().get()
        film.binding.playButton.performClick()
        assertEquals(film.movie, started(film, PlayActivity::class.java).getParcelableExtra<Movies>("MOVIE"))

        // A series' play button opens a dialog with one episode row per item. Tapping row 1 closes
        // the dialog and starts PlayActivity with items[1] as SERIAL, and that activity plays the
        // episode's url.
        rows[1].getChildAt(0).performClick()
        val series = Robolectric.buildActivity(DetailsMobileActivity::class.java, started(main, DetailsMobileActivity::class.java)).setup().get()
        series.binding.playButton.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        val episodes = dialog.findViewById<RecyclerView>(R.id.rvEpisodes)
        assertEquals(series.movie!!.items.size, episodes.childCount)
        episodes.getChildAt(1).performClick()
        assertFalse(dialog.isShowing)
        val intent = started(series, PlayActivity::class.java)
        assertEquals(series.movie!!.items[1], intent.getParcelableExtra<SerialItem>("SERIAL"))
        val player = Robolectric.buildActivity(PlayActivity::class.java, intent).setup().get()
        assertEquals(series.movie!!.items[1].url, player.exoPlayer.currentMediaItem?.localConfiguration?.uri.toString())
    }

    @Test
    fun moviesRowLoadsMoreAfterAFailedPage() {
        signIn()
        val movies = open(R.id.navigation_movies) as MoviesMobileFragment
        val row = movies.requireView().findViewById<RecyclerView>(R.id.movies_recycler_view)
        // The wait ends once anime's state is Success, and by then the movie row must hold its
        // first page of 10.
        assertTrue(waitFor { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); movies.viewModel.animeStateFlow.value is UiState.Success })
        assertEquals(10, row.adapter!!.itemCount)
        app.appContainer.tokenManager.saveToken("expired")  // the next page fails
        // Scrolling to the top and then to the end makes each call reach the end of the list
        // again, so another page can be requested.
        fun scrollToTheEnd() {
            row.scrollToPosition(0)
            ShadowLooper.idleMainLooper()
            row.scrollToPosition(row.adapter!!.itemCount - 1)
            ShadowLooper.idleMainLooper()
        }
        repeat(2) {  // a second failure in a row clears the flag too
            val toasts = ShadowToast.shownToastCount()
            scrollToTheEnd()
            // Each failure must clear movieLoadingMore and show one more toast. Otherwise the next
            // scroll could not request a page.
            assertTrue(waitFor { !movies.movieLoadingMore && ShadowToast.shownToastCount() > toasts })
        }
        // With a fresh session, one more scroll loads the next page: 10 + 10 = 20.
        signIn()
        scrollToTheEnd()
        assertTrue(waitFor { row.adapter!!.itemCount == 20 })
    }
}
