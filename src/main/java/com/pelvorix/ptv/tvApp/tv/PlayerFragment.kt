/*
 * Plays the channel list passed in the hosting activity's intent through a single ExoPlayer,
 * starting at the channel whose title matches the "Movie" extra. onViewCreated reads the list,
 * picks the start index and calls playChannel, then connects horizontal flings to channel changes,
 * and taps and D-pad center or Enter to play/pause toggling. playChannel builds the player on its
 * first call and attaches a listener that drives the spinner, the button and the live label. Later
 * calls stop and clear the old item before loading the new one. The gesture handlers and
 * playPrevious update currentIndex before calling playChannel, and the lifecycle methods pause or
 * release the player only once it exists.
 */
package com.pelvorix.ptv.tvApp.tv

import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.bumptech.glide.Glide
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import kotlin.math.abs

@OptIn(UnstableApi::class)
class PlayerFragment : Fragment() {

    /**
     * Built only inside playChannel, so every use outside it is guarded with isInitialized or
     * follows a successful playChannel call.
     */
    lateinit var player: ExoPlayer
    lateinit var playerViewTv: PlayerView
    lateinit var gestureDetector: GestureDetector
    lateinit var imagePlayerTv: ImageView
    lateinit var tvTitle: TextView
    lateinit var progressBarPlayerTv: ProgressBar
    lateinit var playPauseBtnTV: ImageView
    lateinit var liveIndicator: TextView

    var channels: List<Channel> = listOf()
    /**
     * Position in channels of the loaded channel; both swipe directions wrap it around the list
     * ends.
     */
    var currentIndex: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_player, container, false)

    override fun onDestroy() {
        super.onDestroy()
        // With an empty channel list playChannel never runs, so the player may not exist here.
        if (::player.isInitialized) player.release()
    }

    override fun onPause() {
        super.onPause()
        if (::player.isInitialized) player.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvTitle = view.findViewById(R.id.channel_name_p)
        imagePlayerTv = view.findViewById(R.id.image_player)
        playerViewTv = view.findViewById(R.id.player_view)
        progressBarPlayerTv = view.findViewById(R.id.loading)
        playPauseBtnTV = view.findViewById(R.id.play_pause_button)
        liveIndicator = view.findViewById(R.id.live_indicator)

        // The root view needs focus so the key listener set below receives D-pad events.
        view.isFocusableInTouchMode = true
        view.requestFocus()

        val intent = requireActivity().intent
        val startChannel = intent.getParcelableExtra<Channel>("Movie")
        channels = intent.getParcelableArrayListExtra<Channel>("extra_playlist_position") ?: emptyList()
        // indexOfFirst gives -1 when no title matches or the extra is missing, which falls back to
        // 0; with duplicate titles the first match wins.
        currentIndex = channels.indexOfFirst { it.title == startChannel?.title }.takeIf { it >= 0 } ?: 0

        if (channels.isNotEmpty()) {
            playChannel(currentIndex)
        } else {
            tvTitle.text = getString(R.string.no_channels)
            liveIndicator.text = ""
        }

        gestureDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            // Pixel distance and pixels-per-second speed that a fling must exceed on the
            // horizontal axis.
            private val minDistance = 100
            private val minVelocity = 100

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Without the starting event no distance can be measured, so the fling is left
                // unhandled.
                if (e1 == null) return false
                val diffX = e2.x - e1.x
                val diffY = e2.y - e1.y

                // Only mostly horizontal flings count: diffX -150, diffY 40 and velocityX -800
                // pass all three tests.
                if (abs(diffX) > abs(diffY) && abs(diffX) > minDistance && abs(velocityX) > minVelocity) {
                    if (channels.isNotEmpty()) {
                        // A rightward swipe goes back and a leftward one goes forward with
                        // wrapping; with 5 channels, index 4 becomes (4+1)%5 = 0.
                        if (diffX > 0) {
                            playPrevious()
                        } else if (channels.isNotEmpty()) {
                            currentIndex = (currentIndex + 1) % channels.size
                            playChannel(currentIndex)
                        }
                    }
                    // The horizontal fling is reported as consumed even when the list is empty and
                    // nothing changes.
                    return true
                }
                return false
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                togglePlayPause()
                return true
            }
        })
        // Route touches to the gesture detector for swipes and taps
        playerViewTv.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            // Returning true consumes every touch, so PlayerView's own touch handling never
            // receives it.
            true
        }

        // Only the key-down of center or Enter toggles; other keys return false, so default
        // handling such as focus moves still runs.
        view.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                togglePlayPause()
                true
            } else {
                false
            }
        }
    }

    /**
     * Does nothing until the player exists, which happens only after playChannel has run with a
     * valid index.
     */
    fun togglePlayPause() {
        if (!::player.isInitialized) return
        if (player.isPlaying) {
            pausePlayback()
        } else {
            playPauseBtnTV.setImageResource(R.drawable.baseline_play_arrow_24)
            player.play()
            pulseView(playPauseBtnTV)
        }
    }

    /**
     * Callers are togglePlayPause after its guard and the player listener, so the player already
     * exists whenever this runs.
     */
    fun pausePlayback() {
        playPauseBtnTV.setImageResource(R.drawable.baseline_pause_24)
        player.pause()
        pulseView(playPauseBtnTV)
    }

    fun playChannel(index: Int) {
        // Out-of-range indices are ignored, and on an empty list every index is out of range.
        if (index !in channels.indices) return
        val channel = channels[index]

        tvTitle.text = channel.title
        Glide.with(this).load(channel.img).into(imagePlayerTv)

        // A 5000 ms target offset asks the player to stay about five seconds behind the live edge
        // of live streams.
        val mediaItem = MediaItem.Builder()
            .setUri(channel.url?.toUri())
            .setLiveConfiguration(
                MediaItem.LiveConfiguration.Builder()
                    .setTargetOffsetMs(5000)
                    .build()
            )
            .build()

        // The player and its listener are created once; later calls reuse them.
        if (!::player.isInitialized) {
            // Keeps 2 s to 50 s buffered; playback starts after 1 s is buffered, or after 2 s
            // following a rebuffer.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(2000, 50000, 1000, 2000)
                .build()

            player = ExoPlayer.Builder(requireContext())
                .setLoadControl(loadControl)
                .build()

            playerViewTv.player = player
            playerViewTv.setShowMultiWindowTimeBar(false)
            playerViewTv.setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)

            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        // While loading, the spinner replaces the play/pause button and the live
                        // label shows the buffering text.
                        Player.STATE_BUFFERING -> {
                            progressBarPlayerTv.visibility = View.VISIBLE
                            playPauseBtnTV.visibility = View.GONE
                            liveIndicator.text = getString(R.string.buffer) + " ..."
                        }

                        // Once ready, the label reflects whether the current item is a live
                        // stream.
                        Player.STATE_READY -> {
                            progressBarPlayerTv.visibility = View.GONE
                            if (player.isCurrentMediaItemLive) {
                                liveIndicator.text =
                                    if (player.isCurrentMediaItemLive) getString(R.string.live) else getString(R.string.not_live)
                            } else {
                                liveIndicator.text = getString(R.string.not_live)
                            }
                        }

                        // A finished item goes through pausePlayback, so the button icon and its
                        // pulse change along with the pause.
                        Player.STATE_ENDED -> {
                            pausePlayback()
                        }

                        Player.STATE_IDLE -> Log.d("PlayerState", "Idle")
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    // Seeks to the item's default position and loads it again, as an error leaves
                    // the player idle. For a live item, that position follows the live configuration.
                    player.seekToDefaultPosition()
                    player.prepare()
                }
            })
        } else {
            // Stopping first ends loading and playback of the old stream before the new item is
            // set.
            player.stop()
            player.clearMediaItems()
        }
        // These settings are applied on every call. prepare followed by playWhenReady starts the
        // new item as soon as enough of it is buffered.
        playerViewTv.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        player.videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT
        player.setMediaItem(mediaItem)
        player.prepare()
        player.playWhenReady = true
    }

    fun playPrevious() {
        if (channels.isEmpty()) return
        // Wraps backwards: from index 0 it goes to lastIndex, for example 4 in a list of 5.
        currentIndex = if (currentIndex - 1 < 0) channels.lastIndex else currentIndex - 1
        playChannel(currentIndex)
    }

    companion object {
        /**
         * Fades the view to 0.2 alpha while scaling it to 2x over 400 ms with ease-in-out; the
         * start and end actions set alpha to 1.
         */
        fun pulseView(view: View) {

            view.animate()
                .withEndAction { view.alpha = 1.0f }
                .withStartAction { view.alpha = 1.0f }
                .alpha(0.2f)
                .scaleX(2f)
                .scaleY(2f)
                .setDuration(400)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        }
    }
}
