package androidx.compose.foundation.text.input.internal

import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material.ripple.SwitchRunnable
import androidx.compose.runtime.ResultCallback
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.fragment.app.Fragment
import androidx.leanback.app.HeadersSupportFragment
import androidx.leanback.widget.BaseOnItemViewClickedListener
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.internal.NavContext
import androidx.navigation.ui.NavigationUI
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.tabs.TabLayoutMediator
import com.google.common.base.Function
import com.google.common.graph.EndpointPair
import com.google.common.graph.Network
import com.google.common.graph.ValueGraph
import com.pelvorix.ptv.UpdateInfoHandler
import com.pelvorix.ptv.mobileApp.MainMobileActivity
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.SerialItem
import com.pelvorix.ptv.tvApp.movies.MoviesRowsDetailsFragment
import com.pelvorix.ptv.tvApp.test.CustomHeadersFragment
import com.pelvorix.ptv.tvApp.tv.PlaybackFragment
import com.pelvorix.ptv.tvApp.tv.PlayerActivity
import com.pelvorix.ptv.tvApp.tv.PlayerRowsFragment
import com.pelvorix.ptv.utils.ToastHelper
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.internal.EmojiResultReceiver
import com.vanniktech.emoji.internal.EmojiSearchDialogDelegate
import java.util.Objects
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal._UtilJvmKt

/** Shared listener whose behaviour is chosen by [kind]; [target] is the object each callback works on. */
class DelegatingListener(
    val kind: Int,
    val target: Any?,
) : TextFieldState.NotifyImeListener,
    DefaultTrackSelector.TrackInfo.Factory,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    BinarySearchSeeker.SeekTimestampConverter,
    AccessibilityViewCommand,
    MaterialShapeDrawable.OnCornerSizeChangeListener,
    Function,
    OnSuccessListener,
    ActivityResultCallback,
    TabLayoutMediator.TabConfigurationStrategy,
    BaseOnItemViewClickedListener,
    EmojiResultReceiver.Receiver,
    NavigationBarView.OnItemSelectedListener,
    HeadersSupportFragment.OnHeaderViewSelectedListener,
    EventListener.Factory,
    EmojiSearchDialogDelegate {

    /**
     * Casts target to DefaultTrackSelector.Parameters, so this factory only works for instances
     * built with such a target; any other target throws ClassCastException.
     */
    override fun create(rendererIndex: Int, group: TrackGroup?, formatSupport: IntArray?): List<*>? {
        return DefaultTrackSelector.b(target as DefaultTrackSelector.Parameters, rendererIndex, group, formatSupport)
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition?): ExoTrackSelection? {
        return RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory, definition)
    }

    /**
     * Kinds 8 and 9 both hand the result to an UpdateInfoHandler. Every other kind expects a
     * ResultCallback target, and a mismatched target throws ClassCastException.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            8 -> {
                (target as UpdateInfoHandler).invoke(result)
            }

            9 -> {
                (target as UpdateInfoHandler).invoke(result)
            }

            else -> {
                (target as ResultCallback).invoke(result)
            }
        }
    }

    override fun d(result: Any?) {
        val activity = target as MainMobileActivity
        // A null or non-Boolean result throws here, before any toast is shown.
        val granted = result as Boolean
        if (granted) {
            ToastHelper.show(
                activity,
                "\u054f\u0580\u057e\u0565\u056c \u0567 \u056e\u0561\u0576\u0578\u0582\u0581\u0574\u0561\u0576 \u0569\u0578\u0582\u0575\u056c\u057f\u057e\u0578\u0582\u0569\u0575\u0578\u0582\u0576"
            )
            return
        }
        ToastHelper.show(
            activity,
            "\u053e\u0561\u0576\u0578\u0582\u0581\u0574\u0561\u0576 \u0569\u0578\u0582\u0575\u056c\u057f\u057e\u0578\u0582\u0569\u0575\u0578\u0582\u0576\u0568 \u0574\u0565\u0580\u056a\u057e\u0565\u056c \u0567"
        )
    }

    override fun create(call: Call): EventListener {
        return _UtilJvmKt.b(target as EventListener, call)
    }

    override fun f(position: Int) {
        val emojiPopup = target as EmojiPopup
        // Only positions 0 and 1 trigger the delayed SwitchRunnable. Every other position leaves
        // the popup untouched.
        if (position != 0 && position != 1) {
            return
        }
        emojiPopup.g = false
        emojiPopup.a.postDelayed(SwitchRunnable(14, emojiPopup), emojiPopup.j)
    }

    override fun b(view: View?): Boolean {
        val handleView = target as BottomSheetDragHandleView
        val behavior = handleView.j
        if (behavior != null) {
            val skipHalfExpanded = behavior.h
            val state = behavior.T
            // BottomSheetBehavior states: 3 is expanded, 4 is collapsed, 6 is half-expanded. From
            // collapsed the sheet goes to 6, or to 3 when skipHalfExpanded is set. From expanded
            // it goes to 6, or to 4 when the flag is set. From any other state it goes to 3, or to
            // 4 when handleView.k is false.
            var newState = 6
            var expandedState = 3
            if (state == 4) {
                if (skipHalfExpanded) {
                    newState = expandedState
                }
            } else if (state == 3) {
                if (skipHalfExpanded) {
                    newState = 4
                }
            } else {
                if (!handleView.k) {
                    expandedState = 4
                }
                newState = expandedState
            }
            behavior.e(newState)
            // Returning false when there is no behavior tells the accessibility framework that the
            // action was not handled.
            return true
        }
        return false
    }

    override fun apply(t: Any?): Any? {
        when (kind) {
            6 -> return (target as Network).i(t)
            else -> {
                val graph = target as ValueGraph
                val pair = t as EndpointPair
                val edgeValue = graph.e(pair.e, pair.h)
                // An endpoint pair with no edge value fails here with NullPointerException instead
                // of returning null.
                Objects.requireNonNull(edgeValue)
                return edgeValue
            }
        }
    }

    override fun a(row: Row?) {
        val headersFragment = target as CustomHeadersFragment
        val fragment = (row as ListRow).b.a(0) as Fragment
        val activity = headersFragment.j()
        // When j() or y() returns null, the click does nothing and no transaction is made.
        if (activity != null) {
            val fragmentManager = activity.y()
            if (fragmentManager != null) {
                val beginTransaction = fragmentManager.d()
                beginTransaction.i(2131428241, fragment, null)
                beginTransaction.d()
                return
            }
        }
    }

    override fun e(time: Long): Long {
        val metadata = target as FlacStreamMetadata
        // The product is taken before the division so precision is kept. For example, 2_000_000 µs
        // with metadata.e = 44100 gives 2_000_000 * 44100 / 1_000_000 = 88200.
        return Util.k(time * metadata.e / 1000000L, 0L, metadata.j - 1)
    }

    override fun g(cornerSize: Float) {
        val button = target as MaterialButton
        // The inset is truncated toward zero. A corner size of 20f gives 2.2f, which becomes 2.
        val insetSize = (cornerSize * 0.11f).toInt()
        // The button is relaid and redrawn only when the inset actually changes, so repeated equal
        // sizes cost nothing.
        if (button.D != insetSize) {
            button.D = insetSize
            button.j()
            button.invalidate()
        }
    }

    override fun c(item: MenuItem): Boolean {
        val hostController = target as NavHostController
        val builder = NavOptions.Builder()
        builder.a = true
        builder.b = true
        val navController = hostController.b
        // Both the current destination and its parent graph must exist. A null here throws
        // NullPointerException.
        val destination = navController.f()!!
        val graph = destination.i!!
        if (graph.o(item.itemId) is ActivityNavigator.Destination) {
            builder.f = 2130772020
            builder.g = 2130772021
            builder.h = 2130772022
            builder.i = 2130772023
        } else {
            builder.f = 2130837565
            builder.g = 2130837566
            builder.h = 2130837567
            builder.i = 2130837568
        }
        // Items outside the secondary menu category pop up to the graph's start destination.
        if (((item.order and 196608) == 0)) {
            builder.c = NavGraph.Companion.a(navController.g()).h.e
            builder.d = false
            builder.e = true
        }
        val options = builder.a()
        
        // If the item id cannot be reached from the current destination, navigation throws
        // IllegalArgumentException. That is logged and reported as not selected.
        return try {
            hostController.c(item.itemId, options)
            val navDestination = navController.f()
            // The item counts as selected only if a destination exists after navigating and
            // NavigationUI.a accepts it for this id.
            null != navDestination && NavigationUI.a(item.itemId, navDestination)
        } catch (e: IllegalArgumentException) {
            Log.i("NavigationUI", "Ignoring onNavDestinationSelected for MenuItem ${NavDestination.Companion.a(
                NavContext(hostController.a), item.itemId)} as it cannot be found from the current destination ${navController.f()}", e)
            false
        }
    }

    override fun h(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Any?) {
        when (kind) {
            13 -> {
                val fragment = target as MoviesRowsDetailsFragment
                if (item is SerialItem) {
                    fragment.openMedia(item)
                } else if (item is Movies) {
                    fragment.openMedia(item)
                }
            }

            14 -> {
                val fragment = target as PlaybackFragment
                if (row is ListRow) {
                    val listRow = row
                    if (listRow.b == fragment.channelAdapter && item is Channel) {
                        val channel = item
                        // Locked channels are left to handleLockedChannel. A channel missing from
                        // the glue's list has index -1 and is skipped.
                        if (!fragment.handleLockedChannel(channel)) {
                            val indexOf = fragment.transportControlGlue.channelList().indexOf(channel)
                            if (indexOf >= 0) {
                                fragment.transportControlGlue.selectChannel(indexOf)
                            }
                        }
                    }
                }
            }

            else -> {
                val fragment = target as PlayerRowsFragment
                if (item is Channel) {
                    val channel2 = item
                    // The channel travels under the "Movie" extra key, so PlayerActivity must read
                    // it with that key.
                    val intent = Intent(fragment.W(), PlayerActivity::class.java)
                    intent.putExtra("Movie", channel2)
                    fragment.h0(intent)
                }
            }
        }
    }
}
