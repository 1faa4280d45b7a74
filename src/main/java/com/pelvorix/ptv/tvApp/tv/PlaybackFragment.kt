/*
 * Plays a list of channels passed in through the activity intent, inside a Leanback video
 * fragment. onCreate builds the player adapter and transport glue and loads the glue's channel
 * list, which the view callbacks and channel methods later read. The view adds a swipe layer and
 * text overlays, and it builds a row that lists channels from the current index onward. Horizontal
 * swipes step through the list with wraparound. A locked channel shows a toast and is not played.
 * Shared view model observers push status text and refreshed channel lists.
 */
package com.pelvorix.ptv.tvApp.tv

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.pelvorix.ptv.DelegatingListener
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter

import com.pelvorix.ptv.PinDialogShowListener
import com.pelvorix.ptv.KeyEventHandler
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.utils.ToastHelper

import kotlin.math.abs

@SuppressLint("RestrictedApi")
class PlaybackFragment : VideoSupportFragment() {
    internal lateinit var gestureDetector: GestureDetector
    internal lateinit var transportControlGlue: AwesomeTransportControlGlue
    internal lateinit var channelNumberOverlay: TextView
    private lateinit var statusMessageOverlay: TextView
    private lateinit var baseView: ViewGroup
    internal lateinit var liveChannel: TextView
    private lateinit var playerAdapter: ExoPlayerAdapter
    /**
     * Backs the single channel row that onViewCreated adds; refreshChannelRow replaces its items.
     */
    internal val channelAdapter: ArrayObjectAdapter = ArrayObjectAdapter(CardPresenter())
    internal var pendingAction: PlaybackActionRunnable? =null
    /**
     * Start delay of the status message fade, so a message stays fully visible for 2 seconds and
     * then fades over 500 ms.
     */
    private val hideDelayMillis = 2000L
    internal val mainHandler = Handler(Looper.getMainLooper())
    internal var keepControlsVisible = false
    internal val channelNumberInput  = StringBuilder()
    /**
     * Both extras fall back to defaults, an empty channel list and position 0, so a missing extra
     * still reaches playChannelAt.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = requireActivity().intent
        val filteredList = intent.getParcelableArrayListExtra<Channel>("extra_channels") ?: emptyList()
        val channelIndex = intent.getIntExtra("extra_playlist_position", 0)

        // Keeps the display awake for as long as this window is shown during playback.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        playerAdapter = ExoPlayerAdapter(requireContext())
        transportControlGlue = AwesomeTransportControlGlue(requireContext(), playerAdapter,this)
        transportControlGlue.host = VideoSupportFragmentGlueHost(this)

        // The glue's list is cleared before filling so it holds exactly the intent's channels and
        // the indices match the playlist position.
        transportControlGlue.channels.apply {
            clear()
            addAll(filteredList)
        }

        transportControlGlue.playChannelAt(channelIndex)
        setOnKeyInterceptListener(KeyEventHandler(2, this))

        setOnItemViewClickedListener(DelegatingListener(14, this))
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        baseView = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        gestureDetector  = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // Without a down event there is no start point to measure from, so the fling is
                // left unhandled.
                if (e1 == null) return false
                val diffX = e2.x - e1.x
                val diffY = e2.y - e1.y
                // Counts only mostly horizontal swipes longer than 100 px and faster than 100
                // px/s. For example, dx = -250 and dy = 40 moves to the next channel, and dx =
                // +250 moves to the previous one.
                if (abs(diffX) > abs(diffY) && abs(diffX) > 100 && abs(velocityX) > 100) {
                    if (diffX > 0) previousChannel() else nextChannel()
                    return true
                }
                return false
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // Returning true marks taps as handled, so a single tap does nothing.
                return true // this ignores single taps
            }
        })
        // Create a full-screen overlay View that listens to touch and passes to GestureDetector
        val touchOverlay = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(android.graphics.Color.TRANSPARENT)

           isClickable = false
           isFocusable = false
           isFocusableInTouchMode = false
           foreground = null
            // Returning true takes every touch stream, so views under this layer get no touches,
            // and all touch input goes through the fling detector.
            setOnTouchListener { v, event ->
                gestureDetector.onTouchEvent(event)
                true // consume the touch
            }
        }

            // Added before the text overlays, so those draw above it in the frame.
            baseView.addView(touchOverlay)

        channelNumberOverlay = TextView(requireContext()).apply {
            textSize = 36f
            setTextColor(android.graphics.Color.WHITE)
            setBackgroundColor(android.graphics.Color.parseColor("#88000000"))
            visibility = View.GONE
            setPadding(32, 16, 32, 16)
        }.also {
            // Starts hidden at the left edge; other code in the module can reach it through
            // internal access.
            it.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.LEFT }
        }

         liveChannel = TextView(requireContext()).apply {
            textSize = 8f
            setTextColor(android.graphics.Color.WHITE)
            setBackgroundColor(android.graphics.Color.parseColor("#EE5851"))
            setTypeface(typeface, Typeface.BOLD)
            elevation = 20f
            setPadding(10, 10, 10, 10)
            text = getString(R.string.live)
        }.also {
            it.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Margins are applied in order. All sides are set to 16, then the end margin
                // becomes 20 and the bottom margin becomes 10. The label ends up 20 from the end
                // edge and 10 from the bottom.
                gravity = Gravity.END or Gravity.BOTTOM
                setMargins(16, 16, 16, 16)
                setMarginEnd(20)
                bottomMargin = 10
            }
        }

        statusMessageOverlay = TextView(requireContext()).apply {
            textSize = 14f
            setTextColor(android.graphics.Color.WHITE)
            setBackgroundColor(android.graphics.Color.parseColor("#AA000000"))
            visibility = View.GONE
            setPadding(32, 16, 32, 16)
        }.also {
            it.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
        }
        baseView.addView(channelNumberOverlay)
        baseView.addView(liveChannel)
        baseView.addView(statusMessageOverlay)
        val sharedViewModel = (requireActivity().application as PtvApplication).sharedEpgViewModel

        // Empty strings are ignored. Each new message replaces the text and starts a new fade.
        sharedViewModel.statusData.observe(viewLifecycleOwner) { status ->
            if (status.isNotEmpty()) {
                // Runs on the main thread through LiveData, so the overlay can be changed
                // directly.
                showStatusMessage(status)
            }
        }
        // The refreshed channel list carries the server's lock flags for the channel row.
        sharedViewModel.epgData.observe(viewLifecycleOwner) { channels ->
            if (channels.isNotEmpty()) {
                // Runs only for a non-empty list; an empty refresh leaves the current state alone.
                ChannelLockSync(this, 0).invoke(channels)
            }
        }


        return baseView

    }

    override fun onPause() {
        super.onPause()
        // Stops the pending control hide from running while the fragment is paused.
        view?.removeCallbacks(hideControlsRunnable)
    }



    override fun onStop() {
        super.onStop()
        view?.removeCallbacks(hideControlsRunnable)
        // Playback pauses when the fragment is no longer visible; the pending hide is cancelled
        // here as well.
        transportControlGlue.pause()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(Color.BLACK)

        // The channel row is built only when there is no saved state. This adds a ListRowPresenter
        // with medium zoom on focus to the adapter's selector.
        if (savedInstanceState == null) {
            val presenterSelector = adapter.presenterSelector as ClassPresenterSelector
            presenterSelector.addClassPresenter(ListRow::class.java, ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM))
            val listRow = ListRow(
                HeaderItem(getString(R.string.channels)),
                channelAdapter
            )
            (adapter as ArrayObjectAdapter).add(listRow)
        }

        // Reads the same intent position as onCreate, falling back to 0, and plays it again once
        // the view exists. refreshChannelRow then builds the row from that index.
        val index = requireActivity().intent.getIntExtra("extra_playlist_position", 0)
        transportControlGlue.playChannelAt(index)

        refreshChannelRow()
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Resizes the surface only when the video and the surface both have nonzero width and
        // height.
        if (playerAdapter.videoWidth > 0 && playerAdapter.videoHeight > 0) {
            if (playerAdapter.surfaceWidth > 0 && playerAdapter.surfaceHeight > 0) {
                playerAdapter.updateSurfaceSize()
            }
        }
    }
    fun showStatusMessage(message: String) {
        statusMessageOverlay.apply {
            text = message
            visibility = View.VISIBLE
            // Alpha is set back to 1 before the new fade, so a message shown while an earlier one
            // was fading appears at full opacity.
            alpha = 1f

            // Animate hiding after delay
            this.animate()
                .alpha(0f)
                .setDuration(500)
                .setStartDelay(hideDelayMillis)
                .withEndAction {
                    // Hidden at the end so the faded overlay takes no layout space.
                    visibility = View.GONE
                }
                .start()
        }
    }
    internal fun refreshChannelRow() {
        val fullChannels = transportControlGlue.channels
        val currentIndex = transportControlGlue.currentIndex

        // Uses the list from currentIndex to the end. If currentIndex is past the size, the start
        // is clamped to the size and the row is empty. For example, 5 channels at index 2 show
        // channels 2 to 4.
        val upcomingChannels = fullChannels
            .subList(if (currentIndex > fullChannels.size) fullChannels.size else currentIndex, fullChannels.size) // filter only upcoming

        // Passing null as the comparator makes setItems replace the contents without diffing.
        channelAdapter.setItems(upcomingChannels, null)
    }

    /**
     * Removed from the view's callbacks in onPause and onStop.
     */
    internal val hideControlsRunnable = PlaybackActionRunnable(this,0)
    internal fun isControlsVisible(): Boolean {
        val host = transportControlGlue.host as? VideoSupportFragmentGlueHost
            ?: return false
        // Returns false when the glue host is not a VideoSupportFragmentGlueHost; otherwise it
        // reports the fragment's overlay state.
        return isControlsOverlayVisible
    }


    /**
     * Returns true when the channel is locked, after showing a toast. The callers then skip
     * playback. Unlocked channels return false and play as usual.
     */
    internal fun handleLockedChannel(channel: Channel): Boolean {
        if (channel.locked) {
            ChannelLocks.isLocked(channel, requireContext())
            context?.let {
                ToastHelper.showToast(it, getString(R.string.channel_is_locked))
            }
            return true
        }
        return false
    }


    internal fun nextChannel() {
        val channels = transportControlGlue.channels
        if (channels.isNotEmpty()) {
            // Wraps around the end. With 5 channels at index 4, the next index is (4 + 1) % 5 = 0.
            val nextIndex = (transportControlGlue.currentIndex + 1) % channels.size
            val nextChannel = channels[nextIndex]
            if (nextChannel != null && handleLockedChannel(nextChannel)) {
                return
            }
            transportControlGlue.playChannelAt(nextIndex)
        }
    }

    internal fun previousChannel() {
        val channels = transportControlGlue.channels
        if (channels.isNotEmpty()) {
            // Wraps around the start. At index 0 with 5 channels, the value becomes 5 and then 5 -
            // 1 = 4; at index 3 it becomes 2.
            val prevIndex = (if (transportControlGlue.currentIndex - 1 < 0) channels.size else transportControlGlue.currentIndex) - 1
            val prevChannel = channels[prevIndex]
            if (prevChannel != null && handleLockedChannel(prevChannel)) {
                return
            }
            transportControlGlue.playChannelAt(prevIndex)
        }
    }


    internal fun showInputDialog(
        title: String,
        isSetup: Boolean,
        onSuccess: (String) -> Any?,
    ) {
        val input = EditText(requireContext()).apply {
            // Numeric, masked entry; the filter below caps it at 6 digits.
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            hint = if (isSetup) getString(R.string.new_pin) else getString(R.string.enter_pin)
            filters = arrayOf(InputFilter.LengthFilter(6))
        }

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setView(input)
            .setPositiveButton(getString(R.string.ok), null)
            .create()

        // Set before show() so it is attached when the dialog first appears.
        dialog.setOnShowListener(PinDialogShowListener(1, dialog, input, this, onSuccess))

        dialog.show()
    }
    companion object
}
