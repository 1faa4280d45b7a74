/*
 * Checks Home and Live TV inside MainActivity in TV configuration. On Home it covers the rotating
 * action banner, seven content rows and their clicks, the action refresh at 60 s and the rows an
 * account without payment gets. On Live TV it covers the category rows, locked channels, handing
 * the whole category to the player and paging in the rest of a row. The helpers build the
 * activity, read leanback rows and items, fire the listeners directly and take the recorded
 * PlayActivity intent. Timings run in virtual time through the main looper's idleFor.
 */
package com.pelvorix.ptv

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.StandIns.waitFor
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.tvApp.MainActivity
import com.pelvorix.ptv.tvApp.home.HomeFragment
import com.pelvorix.ptv.tvApp.movies.MoviesDialogFragment
import com.pelvorix.ptv.tvApp.tv.TvFragment
import com.pelvorix.ptv.tvApp.tv.TvRowsFragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** MainActivity's Home and Live TV in TV configuration, against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "television")
class TvHomeLiveTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    /**
     * Collects the text of every toast shown since the last reset; a toast without the text view
     * gives the string "null".
     */
    private fun toastTexts() = shadowOf(StandIns.app).shownToasts.map { it.view?.findViewById<TextView>(R.id.toast_text)?.text.toString() }

    private fun RowsSupportFragment.rows() = (0 until adapter.size()).map { adapter.get(it) as ListRow }

    /**
     * unmodifiableList gives a read-only view of the row's items for comparison.
     */
    private fun ListRow.items() = (adapter as ArrayObjectAdapter).unmodifiableList<Any>()

    private fun RowsSupportFragment.click(row: ListRow, item: Any) = onItemViewClickedListener.onItemClicked(
        Presenter.ViewHolder(View(context)), item, RowPresenter.ViewHolder(View(context)), row)

    private fun MainActivity.play(): Intent = shadowOf(this).nextStartedActivity.also {
        assertEquals(PlayActivity::class.java.name, it.component?.className)
    }

    /**
     * For a signed-in user the container holds HomeFragment right after setup.
     */
    private fun home(): Pair<MainActivity, HomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as HomeFragment
    }

    private fun liveTv(): Pair<MainActivity, TvRowsFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.btnLive).performClick()
        ShadowLooper.idleMainLooper()
        val tv = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as TvFragment
        val rows = tv.childFragmentManager.fragments.filterIsInstance<TvRowsFragment>().single()
        // Live TV is ready once all four category rows are in.
        assertTrue(waitFor { rows.adapter?.size() == 4 })
        return main to rows
    }

    @Test
    fun homeShowsActionsAndRowsRefreshesAndOpensCards() {
        signIn()
        val (main, home) = home()
        val rows = home.homeRowsFragment
        // Actions and rows come from separate requests, so the wait covers both.
        assertTrue(waitFor { home.actions != null && rows.adapter?.size() == 7 })
        waitFor(1) { false }  // the start's two other action requests answer too
        val clock = shadowOf(main.mainLooper)
        clock.idleFor(Duration.ofSeconds(1))
        assertEquals("Winter Offer", home.titleText.text.toString())
        assertEquals("Two months of Premium for the price of one.", home.textDescription.text.toString())
        clock.idleFor(Duration.ofSeconds(20))
        assertEquals("New Sport Pack", home.titleText.text.toString())

        val row = rows.rows()
        assertEquals(listOf("Լավագույն ալիքներ", "Ալիքներ", "Movies", "Series", "Cartoons", "Cartoon series", "Anime"),
            row.map { it.headerItem.name })
        // The second channel row holds 37 items and each media row holds 5.
        assertEquals(listOf(4, 37, 5, 5, 5, 5, 5), row.map { it.adapter.size() })

        // Clicking a channel hands the player that row's whole item list and the chosen channel.
        rows.click(row[0], row[0].items()[2])
        val play = main.play()
        assertEquals(row[0].items(), play.getParcelableArrayListExtra<Channel>("all_channels"))
        assertEquals(row[0].items()[2], play.getParcelableExtra<Channel>("selected_channel"))
        // A movie card opens the details dialog in the home fragment's child manager under the tag
        // movie_details, not the player.
        rows.click(row[2], row[2].items()[0])
        ShadowLooper.idleMainLooper()
        assertEquals(row[2].items()[0], (home.childFragmentManager.findFragmentByTag("movie_details") as MoviesDialogFragment).movie)

        // Forgotten actions come back only with the refresh 60 s after the start.
        home.actions = null
        // Virtual time so far is 1 + 20 + 37 = 58 s, still short of the refresh; 3 s more reaches
        // 61 s.
        clock.idleFor(Duration.ofSeconds(37))
        waitFor(1) { false }
        assertNull(home.actions)
        clock.idleFor(Duration.ofSeconds(3))
        assertTrue(waitFor { home.actions?.map { it.title } == listOf("Winter Offer", "New Sport Pack", "Invite a Friend") })

        // Without payment the channel rows fail with the code's message; the movie rows still show.
        signIn("nopay", "nopay123")
        ShadowToast.reset()
        val unpaid = home().second.homeRowsFragment
        assertTrue(waitFor(30) { unpaid.adapter?.size() == 5 })
        assertEquals(listOf("Movies", "Series", "Cartoons", "Cartoon series", "Anime"), unpaid.rows().map { it.headerItem.name })
        // Two toasts are expected, matching the two channel rows that are missing.
        assertEquals(listOf("Something went wrong", "Something went wrong"), toastTexts())
    }

    @Test
    fun liveTvShowsARowPerCategoryAndPlaysOnlyUnlockedChannels() {
        signIn()
        val (main, rows) = liveTv()
        val row = rows.rows()
        // Headers show each category's full count: Music says 25 although its row first holds 20.
        assertEquals(listOf("News (4)", "Sport (4)", "Kids & Movies (4)", "Music (25)"), row.map { it.headerItem.name })

        // Exactly one channel in the third row is locked; clicking it toasts and starts nothing.
        val locked = row[2].items().single { (it as Channel).locked }
        rows.click(row[2], locked)
        assertEquals(listOf("Channel locked"), toastTexts())
        assertNull(shadowOf(main).nextStartedActivity)

        // The player gets the whole category, also the channels past the row's first page.
        rows.click(row[3], row[3].items()[1])
        val play = main.play()
        // Music's ids run from 13 to 37, which is 25 channels, more than the 20 the row holds at
        // that point.
        assertEquals((13..37).toList(), play.getParcelableArrayListExtra<Channel>("all_channels")!!.map { it.id })
        assertEquals(row[3].items()[1], play.getParcelableExtra<Channel>("selected_channel"))
    }

    @Test
    fun selectingNearARowsEndPagesInTheRestOnce() {
        signIn()
        val (_, rows) = liveTv()
        val music = rows.rows()[3]
        // Fires the selection listener directly with null holders, then lets posted work run.
        fun select(index: Int) {
            rows.onItemViewSelectedListener.onItemSelected(null, music.items()[index], null, music)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(20, music.adapter.size())
        // Selecting index 15 of 20 loads nothing. Index 16 pages in the last 5, and the later
        // select at 24 adds no repeats, so the ids stay 13 to 37.
        select(15)
        assertEquals(20, music.adapter.size())
        select(16)
        select(24)
        assertEquals((13..37).toList(), music.items().map { (it as Channel).id })
    }
}
