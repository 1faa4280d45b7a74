package com.pelvorix.ptv.tvApp.tv

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import androidx.leanback.media.MediaPlayerAdapter
import androidx.leanback.media.PlaybackGlueHost
import androidx.leanback.media.SurfaceHolderGlueHost
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import com.pelvorix.ptv.R

/**
 * Adapts one ExoPlayer to the leanback adapter and receives its events itself. Every callback runs
 * on the main thread.
 */
class ExoPlayerAdapter(private val context: Context) : MediaPlayerAdapter(context), Player.Listener {
    /**
     * A released ExoPlayer cannot be reused, so after release() or onDetachedFromHost() this
     * adapter cannot play again.
     */
    internal val player: ExoPlayer = ExoPlayer.Builder(context).build()
    /**
     * The progress loop and retries are posted here, so they run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    internal var mediaUri: Uri? = null
    private var prepared: Boolean = false
    private var isTransitioning: Boolean = false
    /**
     * Always true here, so seekTo() never seeks and every error outside a transition goes to
     * scheduleRetry().
     */
    private val isLive: Boolean = true

    // Track actual video resolution from the stream
    internal var videoWidth: Int = 0
    internal var videoHeight: Int = 0
    internal var surfaceWidth: Int = 0
    internal var surfaceHeight: Int = 0
    private var surfaceHolder: SurfaceHolder? = null
    private var is4k: Boolean = false

    init {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        player.addListener(this)
        // Passing true lets the player request and give up audio focus for these attributes.
        player.setAudioAttributes(audioAttributes, true)
    }

    /**
     * Reposts itself every 16 ms (about 60 times a second) until removed. During a transition it
     * skips the callbacks but keeps looping.
     */
    private val updateRunnable: Runnable = object : Runnable {
        override fun run() {
            if (!isTransitioning) {
                callback?.onCurrentPositionChanged(this@ExoPlayerAdapter)
                callback?.onBufferedPositionChanged(this@ExoPlayerAdapter)
            }
            handler.postDelayed(this, 16)
        }
    }

    override fun getBufferedPosition() = player.bufferedPosition

    /**
     * Returns -1 before preparation. For dynamic (live) items it returns the duration instead of
     * the position, clamped so C.TIME_UNSET becomes 0.
     */
    override fun getCurrentPosition() = when {
        !prepared -> -1L
        player.isCurrentMediaItemDynamic -> player.duration.coerceAtLeast(0L)
        else -> player.currentPosition
    }

    /**
     * Same rule as getCurrentPosition(): -1 until prepared, and a clamped duration for dynamic items.
     */
    override fun getDuration() = when {
        !prepared -> -1L
        player.isCurrentMediaItemDynamic -> player.duration.coerceAtLeast(0L)
        else -> player.duration
    }

    // Supported playback actions
    override fun getSupportedActions() = 2032L

    /**
     * Buffering with playWhenReady set counts as not playing.
     */
    override fun isPlaying() = prepared && player.playWhenReady && player.playbackState == Player.STATE_READY

    // isPrepared returns true when:
    // 1. Basic preparation done AND
    // 2. Surface is ready (if a surface host is attached)
    override fun isPrepared() = prepared && (glueHost == null || surfaceReady)

    // Track if surface is ready
    private var surfaceReady: Boolean = false
    private var glueHost: SurfaceHolderGlueHost? = null

    // Helper to update surface state and notify glue
    private fun updateSurface(holder: SurfaceHolder?) {
        // Only a switch between no surface and some surface reaches the player. A new non-null
        // holder while one is already ready only replaces the stored holder.
        val hadSurface = surfaceReady
        surfaceReady = (holder != null)
        surfaceHolder = holder
        if (hadSurface == surfaceReady) return
        
        player.setVideoSurfaceHolder(holder)
        // Notify the glue only once playback is prepared
        if (prepared) {
            callback?.onPreparedStateChanged(this)
        }
    }

    /**
     * Only a SurfaceHolderGlueHost is kept. With any other host glueHost stays null, so isPrepared()
     * does not wait for a surface.
     */
    override fun onAttachedToHost(host: PlaybackGlueHost) {
        if (host is SurfaceHolderGlueHost) {
            glueHost = host
            host.setSurfaceHolderCallback(VideoPlayerSurfaceHolderCallback())
        }
    }

    override fun onDetachedFromHost() {
        // Callbacks are removed first so that no loop tick or retry touches the player after it is
        // released.
        handler.removeCallbacksAndMessages(null)
        glueHost?.setSurfaceHolderCallback(null)
        glueHost = null
        surfaceHolder = null
        reset()
        release()
    }

    override fun pause() {
        if (isPlaying()) {
            player.pause()
            callback?.onPlayStateChanged(this)
        }
    }

    override fun play() {
        // Skipped when unprepared or already playing per isPlaying(), so repeated calls do not
        // notify twice.
        if (prepared && !isPlaying()) {
            player.play()
            callback?.onPlayStateChanged(this)
            callback?.onCurrentPositionChanged(this)
        }
    }

    override fun seekTo(position: Long) {
        // Seeks are ignored until prepared, and always for live streams.
        if (!prepared || isLive) return
        player.seekTo(position)
    }

    override fun setProgressUpdatingEnabled(notify: Boolean) {
        // Removing first leaves at most one pending tick, even if this is called with true
        // repeatedly.
        handler.removeCallbacks(updateRunnable)
        if (notify) handler.postDelayed(updateRunnable, 16)
    }

    override fun reset() {
        if (prepared) {
            // prepared is cleared before notifying, so notifyBufferingState reports true.
            prepared = false
            notifyBufferingState()
            if (surfaceReady) callback?.onPreparedStateChanged(this)
        }
        player.stop()
        player.clearMediaItems()
        // Clears the video size and the 4K flag so the next stream starts from an unknown
        // resolution.
        is4k = false
        videoWidth = 0
        videoHeight = 0
    }

    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}

    override fun onAudioSessionIdChanged(audioSessionId: Int) {}

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}

    override fun onCues(cueGroup: CueGroup) {}

    override fun onCues(cues: MutableList<Cue>) {}

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}

    override fun onEvents(
        player: Player,
        events: Player.Events
    ) {}

    override fun onIsLoadingChanged(isLoading: Boolean) {}

    override fun onIsPlayingChanged(isPlaying: Boolean) {}

    // Track buffering state changes
    private var buffering: Boolean = false

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {}

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}

    override fun onMetadata(metadata: Metadata) {}

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    override fun onPlaybackStateChanged(playbackState: Int) {
        // Ignore state changes during channel transition - we're waiting for STATE_READY
        if (isTransitioning && playbackState != Player.STATE_READY) {
            return
        }

        // Reset first so that IDLE, READY and ENDED all report not buffering.
        buffering = false
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                if (isLive) {
                    buffering = true
                    notifyBufferingState()
                } else {
                    buffering = true
                    notifyBufferingState()
                }
            }
            Player.STATE_READY -> {
                // Channel is ready - end transition and show the player
                prepared = true
                isTransitioning = false
                callback?.onPreparedStateChanged(this)
                callback?.onPlayStateChanged(this)
            }
            Player.STATE_ENDED -> {
                callback?.onPlayCompleted(this)
            }
        }
        notifyBufferingState()
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}

    private fun notifyBufferingState() {
        // Notify if either buffering or not yet prepared (initial load)
        callback?.onBufferingStateChanged(this, buffering || !prepared)
    }

    // Auto-retry on live stream errors
    private var retryCount: Int = 0
    private val maxRetries = 5
    private val retryDelayMs = 5000L

    override fun onPlayerError(error: PlaybackException) {
        // Errors during a channel transition are dropped.
        if (isTransitioning) {
            return
        }

        if (isLive) {
            // For live streams, automatically retry on error
            scheduleRetry()
            return
        }

        // Check for 4K-related errors if we were playing 4K content
        if (is4k && (error.errorCode == PlaybackException.ERROR_CODE_DECODER_INIT_FAILED ||
            error.errorCode == PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED ||
            error.errorCode == PlaybackException.ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED ||
            error.message?.contains("decoder", ignoreCase = true) == true ||
            error.message?.contains("4k", ignoreCase = true) == true ||
            error.message?.contains("uhd", ignoreCase = true) == true ||
            error.message?.contains("3840", ignoreCase = true) == true ||
            error.message?.contains("2160", ignoreCase = true) == true)) {
            // Reached only for 4K streams whose error code or message points at decoding or UHD.
            // Message checks ignore case, and a null message never matches.
            callback?.onError(
                this,
                10001,
                context.getString(R.string.error_4k_not_supported)
            )
            return
        }

        // Known error codes get specific strings. Everything else falls back to error_playback.
        val errorMessage = when (error.errorCode) {
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> {
                context.getString(R.string.error_network_connection)
            }
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {
                context.getString(R.string.error_network_timeout)
            }
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
                context.getString(R.string.error_bad_http_status)
            }
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED -> {
                context.getString(R.string.error_decoder)
            }
            PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
            PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> {
                context.getString(R.string.error_audio_track)
            }
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> {
                context.getString(R.string.error_parsing)
            }
            else -> {
                context.getString(R.string.error_playback)
            }
        }
        callback?.onError(this, error.errorCode, errorMessage)
    }

    private fun scheduleRetry() {
        if (mediaUri == null) return
        // The count is capped, so it stays between 1 and maxRetries (5). Each call posts one
        // runnable that fires 5 s later.
        retryCount++
        if (retryCount > maxRetries) {
            retryCount = maxRetries // Cap the count
        }
        handler.postDelayed(
            PlaybackRunnable(this, 0),
            retryDelayMs
        )
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {}

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}

    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {}

    override fun onPositionDiscontinuity(reason: Int) {}

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {}

    override fun onRenderedFirstFrame() {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}

    override fun onSurfaceSizeChanged(width: Int, height: Int) {}

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}

    override fun onTracksChanged(tracks: Tracks) {}

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        val newWidth = videoSize.width
        val newHeight = videoSize.height

        // Store video dimensions for letterbox/pillarbox calculation
        videoWidth = newWidth
        videoHeight = newHeight

        // Detect 4K resolution (3840x2160+, 4096x2160, etc.)
        is4k = (newWidth >= 3800 && newHeight >= 2100) || (newWidth >= 2100 && newHeight >= 3800)

        // Recalculate surface size to preserve aspect ratio
        if (newWidth > 0 && newHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            updateSurfaceSize()
        }
    }

    override fun onVolumeChanged(volume: Float) {}

    // Calculate surface size to maintain proper aspect ratio (fit video inside screen)
    internal fun updateSurfaceSize() {
        val videoW = videoWidth
        val videoH = videoHeight
        val screenW = surfaceWidth
        val screenH = surfaceHeight

        val width: Int
        val height: Int

        if (videoW > 0 && videoH > 0) {
            // Example: a 1440x1080 video (aspect 1.333) on a 1920x1080 screen gives fitHeight 1440
            // > 1080, so 1440x1080 with side bars. A 1920x1080 video on 1920x1200 gives fitHeight
            // 1080, so 1920x1080 with top and bottom bars.
            val videoAspect = videoW.toFloat() / videoH
            val fitHeight = (screenW / videoAspect).toInt()

            if (fitHeight > screenH) {
                // Video is taller than screen - fit height (pillarbox left/right)
                width = (screenH * videoAspect).toInt()
                height = screenH
            } else {
                // Video is wider than screen - fit width (letterbox top/bottom)
                width = screenW
                height = fitHeight
            }
        } else {
            // Without a known video size the whole surface is used.
            width = screenW
            height = screenH
        }

        // Apply the calculated size
        surfaceHolder?.setFixedSize(width, height)
    }

    override fun release() {
        if (prepared) {
            prepared = false
            // Reports buffering, because prepared is now false.
            notifyBufferingState() // Notify that we're now buffering (unprepared)
            if (surfaceReady) callback?.onPreparedStateChanged(this)
        }
        // Reset surface state when releasing player
        surfaceReady = false

        handler.removeCallbacks(updateRunnable)
        player.clearMediaItems()
        player.release()
        isReleased = true
    }

    /** True once release() has run; a released player is not reloaded by a retry. */
    internal var isReleased: Boolean = false

    /** The ExoPlayer that plays the streams. */
    fun getPlayerInstance(): ExoPlayer = player

    /**
     * Plays the stream at [uri]. The switch counts as a transition until the player is ready, and
     * the retry count starts again for the new stream.
     */
    fun openUri(uri: Uri) {
        mediaUri = uri
        retryCount = 0
        isTransitioning = true
        player.stop()
        player.clearMediaItems()
        player.setMediaItem(MediaItem.fromUri(uri))
        player.prepare()
        player.playWhenReady = true
    }

    /** A retry that could not reload the stream is reported to the glue as a playback error. */
    internal fun onRetryFailed() {
        callback?.onError(this, PlaybackException.ERROR_CODE_UNSPECIFIED, context.getString(R.string.error_playback))
    }

    inner class VideoPlayerSurfaceHolderCallback : SurfaceHolder.Callback {
        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
            // Replaces the display-metrics estimate from surfaceCreated with the real surface
            // size.
            surfaceWidth = width
            surfaceHeight = height
            if (videoWidth > 0 && videoHeight > 0) {
                updateSurfaceSize()
            }
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            // Update surface state
            updateSurface(holder)

            // Get screen dimensions and configure surface
            val displayMetrics = context.resources.displayMetrics
            // Until surfaceChanged arrives, the full display size stands in for the surface size.
            surfaceWidth = displayMetrics.widthPixels
            surfaceHeight = displayMetrics.heightPixels

            // Only update surface size if we know the video resolution
            if (videoWidth > 0 && videoHeight > 0) {
                updateSurfaceSize()
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            updateSurface(null)
        }
    }
}
