/*
 * Plays an HLS stream picked from launch extras in a full-screen player and lets the user switch
 * to other channels from a side list. onCreate reads the extras, builds the ExoPlayer with an HTTP
 * data source and wires one of two list adapters, and the adapter callbacks replace the player's
 * media source in place. The visibility helpers share the companion flags, so a true
 * keepControlsVisible keeps the control button on screen across every toggle. onDestroy releases
 * the player, and onPause saves the playback position to shared preferences once enough has been
 * watched.
 */
package com.pelvorix.ptv.mobileApp

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.DefaultTimeBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.BaseMobileActivity
import com.pelvorix.ptv.databinding.ActivityMobilePlayerBinding
import com.pelvorix.ptv.mobileApp.mobilehome.BestChannelListAdapter
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.SerialItem

/**
 * Opting in at class level lets every member use media3 APIs annotated UnstableApi without a
 * separate opt-in each.
 */
@OptIn(UnstableApi::class)
class PlayerMobileActivity : BaseMobileActivity() {


    /**
     * Every lateinit view below is assigned in onCreate after setContentView, so reading one
     * earlier throws.
     */
    lateinit var binding:ActivityMobilePlayerBinding
    lateinit var playPauseBtn:ImageButton
    lateinit var videoTitle: TextView
    lateinit var epgTitle: TextView
    lateinit var imagePlayer:ImageView
    lateinit var player: ExoPlayer
    lateinit var recyclerView: RecyclerView
    /**
     * Holds the PLAYLIST extra, or an empty list when it is absent; the scroll lookups and the
     * channel adapter read it.
     */
    private lateinit var playerList: List<Channel>
    lateinit var progressRunnable: Runnable
    private lateinit var bestPlayerList: List<Channel>
    private lateinit var controlBar: ConstraintLayout
    companion object {
        /**
         * This lives in the companion, so it is shared by every instance of this screen; while
         * true, setControlsVisibility and the click listener keep the control button showing.
         */
        var keepControlsVisible = false

        /** Whether the controls button has switched the player to full screen (controller off). */
        var isFullScreen = false

        /** An HLS media item for a channel URL, as this screen plays every stream. */
        fun buildMediaItem(url: String): MediaItem = MediaItem.Builder()
            .setUri(Uri.parse(url))
            .setMimeType("application/x-mpegURL")
            .build()
    }

    /** Shows a channel logo in the player bar, or hides the logo view when the URL is not valid. */
    fun loadChannelLogo(image: String?) {
        if (!image.isNullOrEmpty() && Patterns.WEB_URL.matcher(image).matches()) {
            Glide.with(this).load(image).into(imagePlayer)
            imagePlayer.visibility = View.VISIBLE
        } else {
            imagePlayer.visibility = View.GONE
        }
    }

    /**
     * Applies one visibility to the control button and bar; with hidePlayPause true the play
     * button is GONE whatever is passed, so for example VISIBLE with true shows the bar but not
     * the play button.
     */
    internal fun setControlsVisibility(visibility: Int, hidePlayPause: Boolean = false) {
        binding.controlButton.visibility = visibility
        controlBar.visibility = visibility
        playPauseBtn.visibility = if (hidePlayPause) View.GONE else visibility

        // This runs after the assignments above so it overrides a GONE that was just applied to
        // the control button.
        if (keepControlsVisible) {
            binding.controlButton.visibility = View.VISIBLE
        }
    }

    @OptIn(UnstableApi::class)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        binding = ActivityMobilePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With decor fitting turned off, the content draws behind the system bars that are hidden
        // just after.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controllerCompat = WindowInsetsControllerCompat(window, binding.root)
        controllerCompat.hide(WindowInsetsCompat.Type.systemBars())
        controllerCompat.systemBarsBehavior = 0x00000007

        videoTitle =findViewById(R.id.title)
        epgTitle=findViewById(R.id.tvProgramTitle)
        playPauseBtn=findViewById(R.id.btnPlayPause)
        imagePlayer=findViewById(R.id.imageplayer)
        recyclerView = findViewById(R.id.recyclerView)
        controlBar=findViewById(R.id.controlbar)

        val timeBar = findViewById<DefaultTimeBar>(R.id.exo_progress)
        val currentTime = findViewById<TextView>(R.id.exo_position)
        val totalTime = findViewById<TextView>(R.id.exo_duration)

        // Channel and PLAYLIST belong to the channel list, while Channels and PLAYLISTS belong to
        // the best-channels list; a missing list becomes empty rather than null.
        val channel = intent.getParcelableExtra<Channel>("Channel")
        val channelList = intent.getParcelableArrayListExtra<Channel>("PLAYLIST") ?: emptyList()
        playerList=channelList
        val bestChannel = intent.getParcelableExtra<Channel>("Channels")
        val bestChannelList = intent.getParcelableArrayListExtra<Channel>("PLAYLISTS") ?: emptyList()
        bestPlayerList=bestChannelList
        // Movies and SerialItem are read from the same "Movies" extra, and the safe casts leave
        // null whichever type does not match.
        val movie = intent.getSerializableExtra("Movies") as? Movies
        val serialItem = intent.getSerializableExtra("Movies") as? SerialItem

        // Declare the variables
        var videoUrl: String? = null
        var mediaTitle: String? = null
        var image: String? = null
        // Each later source overwrites the earlier ones, so the priority is serialItem, movie,
        // bestChannel, channel. A SerialItem sets no image, so a logo from an earlier source stays
        // in place.
        if (channel != null) {
            videoUrl = channel.url
            mediaTitle = channel.title
            image=channel.img
        }
        if (bestChannel != null) {
            videoUrl = bestChannel.url
            mediaTitle = bestChannel.title
            image=bestChannel.img
        }
        if (movie != null) {
            videoUrl = movie.url
            mediaTitle = movie.title
            image=movie.img
        }
        if (serialItem != null) {
            videoUrl = serialItem.url
            mediaTitle = serialItem.title
        }

        // If the URL is null, empty or not a web URL, the screen shows a toast and closes without
        // building the player.
        if (videoUrl.isNullOrEmpty() || !Patterns.WEB_URL.matcher(videoUrl).matches()) {
            Toast.makeText(this, "Invalid or empty video URL", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            val nowPlaying = channel?.now_playing
            videoTitle.text = mediaTitle
            epgTitle.text=nowPlaying?.title
            videoTitle.isSelected=true
            if (image.isNullOrEmpty() || !Patterns.WEB_URL.matcher(image).matches()) {
                imagePlayer.visibility = View.GONE
            } else {
                Glide.with(this).load(image).into(imagePlayer)
            }

            player = ExoPlayer.Builder(this).build()
            binding.playerView.player=player

            // Create the media source
            val dataSourceFactory = DefaultHttpDataSource.Factory().apply {
                setUserAgent("AndroidTV-App")
            }
            videoUrl?.let {
                val mediaItem = MediaItem.Builder()
                    .setUri(Uri.parse(videoUrl))
                    .setMimeType("application/x-mpegURL")
                    .build()

                val hlsSource = HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)

                // Prepare and start the player
                player.setMediaSource(hlsSource)
                // prepare must follow setMediaSource for the new source to start loading, and
                // playWhenReady starts playback once it is ready.
                player.prepare()
                player.playWhenReady = true
            }

            // Picking a row updates the logo, title and programme title, then replaces the current
            // source. setMediaSource drops the old stream, so no playlist builds up.
            val channelAdapter = PlayerListAdapter(playerList) { selectedItem ->
                val videoUrl=selectedItem.url
                val mediaTitle =selectedItem.title
                val image=selectedItem.img
                val nowPlaying=selectedItem.now_playing
                if (!image.isNullOrEmpty() && Patterns.WEB_URL.matcher(image).matches()) {
                    Glide.with(this).load(image).into(imagePlayer)
                    imagePlayer.visibility = View.VISIBLE

                } else {
                    imagePlayer.visibility = View.GONE
                }
                epgTitle.text=nowPlaying?.title
                videoTitle.text = mediaTitle
                videoTitle.isSelected=true

                // Reconfigure the ExoPlayer with the new media source
                val mediaItem = MediaItem.Builder()
                    .setUri(Uri.parse(videoUrl))
                    .setMimeType("application/x-mpegURL")
                    .build()

                val hlsSource = HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)

                player.setMediaSource(hlsSource)
                player.prepare()
                player.playWhenReady = true
            }

            // Unlike the channel callback, this one makes its own data source factory, does not
            // check the logo against the URL pattern, and leaves the programme title unchanged.
            val bestChannelAdapter = BestChannelListAdapter(bestPlayerList) { selectedItem ->
                val videoUrl = selectedItem.url
                val mediaTitle = selectedItem.title
                val imageUrl = selectedItem.img
                val mediaItem = MediaItem.Builder()
                    .setUri(Uri.parse(videoUrl))
                    .setMimeType("application/x-mpegURL")
                    .build()
                val dataSourceFactory = DefaultHttpDataSource.Factory().apply {
                    setUserAgent("AndroidTV-App")
                }

                val hlsSource = HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem)
                player.setMediaSource(hlsSource)
                player.prepare()
                player.playWhenReady = true
                videoTitle.text = mediaTitle
                if (!imageUrl.isNullOrEmpty()) {
                    Glide.with(this).load(imageUrl).into(imagePlayer)
                    imagePlayer.visibility = View.VISIBLE
                } else {
                    imagePlayer.visibility = View.GONE
                }

            }

            // Prefer the channel list, fall back to the best-channels list
            if (playerList.isNotEmpty()) {
                recyclerView.adapter = channelAdapter
            } else if (bestPlayerList.isNotEmpty()) {
                recyclerView.adapter = bestChannelAdapter
            }
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // indexOfFirst returns -1 when no row matches, and takeIf turns that into null. With
            // duplicate URLs the first row wins, so a URL at index 3 and 7 gives 3.
            fun findScrollPosition(playerList:List<Channel>, playbackUrl: String): Int? {
                return playerList.indexOfFirst { it.url == playbackUrl }.takeIf { it != -1 }
            }

            // The list is scrolled to the row for the URL now playing, but only if that URL
            // appears in PLAYLIST.
            videoUrl?.let {
                val scrollPosition = findScrollPosition(playerList,it)
                scrollPosition?.let { recyclerView.scrollToPosition(scrollPosition) }
            }

            fun findScrollPositionForPlayback(channels: List<Channel>, playbackUrl: String): Int? {
                return channels.indexOfFirst { it.url == playbackUrl }.takeIf { it != -1 }
            }

            // This uses the adapter's own channel list, so the highlighted row comes from the same
            // data the adapter binds.
            videoUrl?.let {
                val scrollPosition = findScrollPositionForPlayback(channelAdapter.channels, it)
                scrollPosition?.let {
                    channelAdapter.selectedPosition = it
                }
            }
            // FILL stretches the picture to the view's bounds without keeping its aspect ratio.
            binding.playerView.resizeMode=AspectRatioFrameLayout.RESIZE_MODE_FILL
            player.videoScalingMode=C.VIDEO_SCALING_MODE_SCALE_TO_FIT
            player.addListener(object : Player.Listener {

                // The spinner shows only while buffering, and ready, ended and idle all hide it.
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_BUFFERING -> {
                            binding.progressBar.visibility = View.VISIBLE
                        }
                        Player.STATE_READY -> {
                            binding.progressBar.visibility = View.GONE
                        }
                        Player.STATE_ENDED, Player.STATE_IDLE -> {
                            binding.progressBar.visibility = View.GONE
                        }
                    }
                }

            })


            playPauseBtn.setImageResource( R.drawable.ic_play)
            player.play()
            progressRunnable = Runnable {
                if (player.isPlaying) {

                }
            }
            // A delay of 0 queues the runnable on the main thread for after onCreate returns.
            Handler(Looper.getMainLooper()).postDelayed(progressRunnable, 0)
        }

        // The full-screen button enters picture-in-picture, using default params from Android S
        // and the no-argument call before that.
        findViewById<ImageButton>(R.id.exo_fullscreen_button).apply {
            setOnClickListener {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    this@PlayerMobileActivity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
                } else {
                    enterPictureInPictureMode()
                }
            }
        }



        // The icon is set before the player is toggled, based on whether it was playing at the
        // moment of the tap.
        playPauseBtn.setOnClickListener {
            if (player.isPlaying) {
                playPauseBtn.setImageResource(R.drawable.ic_pause)
                player.pause()
            } else {
                playPauseBtn.setImageResource(R.drawable.ic_play)
                player.play()
            }
        }

        // When the flag is off, this toggles on the bar: VISIBLE becomes GONE, and GONE or
        // INVISIBLE becomes VISIBLE.
        val controlsClickListener = View.OnClickListener {
            if (keepControlsVisible) {
                // Controls are kept visible if the flag is set
                setControlsVisibility(View.VISIBLE)
            } else {
                val visibility = if (controlBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                setControlsVisibility(visibility)
            }
        }

        binding.controlButton.setOnClickListener(controlsClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()

        // player is only assigned when the URL passed validation, so the isInitialized check
        // avoids touching it after an early finish.
        if (this::player.isInitialized) player.release()
    }



    override fun onPause() {
        super.onPause()
        val position = player.currentPosition
        val duration = player.duration
        // A duration that is zero or unknown gives progress 0, so only the five-minute rule can
        // mark the item.
        val progress = if (duration > 0) position.toFloat() / duration else 0f
        // The item is marked at 300,000 ms of position or at 10% progress. For example, 4 minutes
        // into a 30-minute stream is 240,000 / 1,800,000 ≈ 0.13, so it is marked.
        val shouldMark = position >= 5 * 60 * 1000 || progress >= 0.10f

        if (shouldMark) {
            val prefs = getSharedPreferences("movie_prefs", MODE_PRIVATE)
            // Each item is kept under the URL it plays from.
            val item = player.currentMediaItem?.localConfiguration?.uri
            // The keys put the URI's string form after a prefix, so a stream with no current media
            // item is stored under keys ending in "null".
            prefs.edit {
                putLong("position_$item", player.currentPosition)
                putLong("duration_$item", player.duration)
                putBoolean("watched_$item", true)
            }
        }
    }

    /**
     * This only delegates to the framework, and entering or leaving picture-in-picture does not
     * change the controls.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }
}
