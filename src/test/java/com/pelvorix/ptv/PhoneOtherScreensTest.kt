/*
 * Starts PlayerMobileActivity from hand-built intents and hosts MusicFragment in a bare
 * FragmentActivity. It then checks what the player plays, what it stores when paused, and that the
 * fragment reaches the resumed state. Channels come from the app repository's fetchChannels, run
 * under runBlocking after signIn.
 */
package com.pelvorix.ptv

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.pelvorix.ptv.StandIns.app
import com.pelvorix.ptv.StandIns.signIn
import com.pelvorix.ptv.mobileApp.PlayerMobileActivity
import com.pelvorix.ptv.mobileApp.music.MusicFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Phone screens no main path starts, started or hosted as their code expects. */
@RunWith(RobolectricTestRunner::class)
class PhoneOtherScreensTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            StandIns.start()
        }
    }

    @Test
    fun playerMobilePlaysTheChannelAndARowSwitchesIt() {
        signIn()
        // first() takes the first category, and its channels serve as both the Channel extra and
        // the PLAYLIST list.
        val channels = runBlocking { app.appContainer.repository.fetchChannels().getOrThrow() }.first().channels
        val intent = Intent(app, PlayerMobileActivity::class.java)
            .putExtra("Channel", channels[0]).putParcelableArrayListExtra("PLAYLIST", ArrayList(channels))
        val player = Robolectric.buildActivity(PlayerMobileActivity::class.java, intent).setup().get()
        fun playing() = player.player.currentMediaItem?.localConfiguration?.uri.toString()
        assertFalse(player.isFinishing)
        assertEquals(channels[0].url, playing())

        // Idling lets the row lay out its children before row 2 is tapped. The tap must switch
        // both the player's media item and the title.
        ShadowLooper.idleMainLooper()
        player.recyclerView.getChildAt(2).performClick()
        assertEquals(channels[2].url, playing())
        assertEquals(channels[2].title, player.videoTitle.text.toString())
    }

    @Test
    fun playerMobileKeepsEachMarkedItemApart() {
        signIn()
        val channels = runBlocking { app.appContainer.repository.fetchChannels().getOrThrow() }.first().channels
        // Each pass builds a new activity for a single channel with no playlist, seeks six minutes
        // in and pauses.
        for (channel in channels.take(2)) {
            val intent = Intent(app, PlayerMobileActivity::class.java).putExtra("Channel", channel)
            val player = Robolectric.buildActivity(PlayerMobileActivity::class.java, intent).setup()
            player.get().player.seekTo(6 * 60_000)  // far enough in to be marked
            player.pause()
        }
        // The count covers the entries of both channels together, so keys shared between them
        // would leave fewer than six.
        assertEquals(6, app.getSharedPreferences("movie_prefs", 0).all.size)
    }

    @Test
    fun musicFragmentOpens() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val music = MusicFragment()
        // commitNow runs the transaction synchronously and brings the fragment to the host's
        // resumed state, so no looper idling is needed before the check.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, music).commitNow()
        assertTrue(music.isResumed && music.view != null)
    }
}
