package androidx.compose.material.ripple

import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.platform.SemanticsNodeCopy
import androidx.compose.ui.platform.SemanticsNodeWithAdjustedBounds
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import androidx.leanback.widget.SearchBar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import com.google.android.material.button.MaterialButton
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.datepicker.c
import com.pelvorix.ptv.R
import com.pelvorix.ptv.base.SessionManager
import com.pelvorix.ptv.mobileApp.PlayerMobileActivity
import com.pelvorix.ptv.tvApp.movies.PlaybackMovieActivity
import com.pelvorix.ptv.tvApp.search.SearchRowsFragment
import com.pelvorix.ptv.tvApp.test1.LeftMenuView
import com.pelvorix.ptv.tvApp.test1.MainTabsActivity
import com.pelvorix.ptv.tvApp.tv.AwesomeTransportControlGlue
import com.pelvorix.ptv.tvApp.tv.EpgPresenter
import com.pelvorix.ptv.tvApp.tv.PlaybackFragment
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiView

/**
 * Runs one deferred action on target, chosen by kind. Target must have the type that kind casts
 * to, or run throws ClassCastException. Kinds outside 0..16 fall through to the MainTabsActivity
 * branch.
 */
class a_2 (
    @JvmField val kind: Int,
    @JvmField val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> RippleHostView.a(target as RippleHostView)
            1 -> {
                val manager = target as AndroidContentCaptureManager
                val previousNodes = manager.t
                val composeView = manager.e
                // Nothing is reported or re-snapshotted unless manager.e() is true. previousNodes
                // then keeps its old copies until a later run.
                if (manager.e()) {
                    composeView.a(true)
                    manager.o(composeView.semanticsOwner.a(), manager.u)
                    manager.n(composeView.semanticsOwner.a(), manager.u)

                    // Report text changes of the current nodes to the content capture session.
                    val currentNodes = manager.d()
                    val currentKeys = currentNodes.b
                    val currentMetadata = currentNodes.a
                    // The metadata array holds one more word than the groups scanned, so the last
                    // group is size - 2. An empty array gives -1 and skips the loop.
                    val lastGroup = currentMetadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = currentMetadata[group]
                            // Skip groups of eight slots that hold no entry at all
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // This is 8 for every group before the last and 7 for the last.
                                // For group == lastGroup, 0.inv() ushr 31 is 1.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // A slot holding an entry has its high bit clear
                                    if ((slots and 0xffL) < 128L) {
                                        val id = currentKeys[(group shl 3) + slot]
                                        val copy = previousNodes.b(id) as SemanticsNodeCopy?
                                        val bounds = currentNodes.b(id) as SemanticsNodeWithAdjustedBounds?
                                        val node = bounds?.a
                                        // Every key in currentKeys must map to a node here. A
                                        // missing one throws instead of being skipped.
                                        if (node == null) {
                                            androidx.compose.ui.internal.c("no value for specified key")
                                            throw NullPointerException()
                                        }
                                        val nodeId = node.g
                                        val config = node.d
                                        val props = config.e
                                        // With no earlier copy the node counts as new, so its text
                                        // is reported unconditionally.
                                        if (copy == null) {
                                            for (entry in config) {
                                                if (entry.key == SemanticsProperties.u) {
                                                    val texts = props[SemanticsProperties.u] as List<*>?
                                                    val text = (texts?.firstOrNull() as AnnotatedString?).toString()
                                                    // Reporting is limited to API 29 and above. Below
                                                    // that, text changes are dropped without error.
                                                    if (Build.VERSION.SDK_INT >= 29) {
                                                        val session = manager.i
                                                        if (session != null) {
                                                            val autofillId = session.a(nodeId)
                                                            if (autofillId == null) {
                                                                androidx.compose.ui.internal.c("Invalid content capture ID")
                                                                throw NullPointerException()
                                                            }
                                                            session.c(autofillId, text)
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            for (entry in config) {
                                                if (entry.key == SemanticsProperties.u) {
                                                    // Only the first text of each list is compared. A
                                                    // change in later entries goes unreported.
                                                    val oldTexts = copy.a.e[SemanticsProperties.u] as List<*>?
                                                    val oldText = oldTexts?.firstOrNull() as AnnotatedString?
                                                    val newTexts = props[SemanticsProperties.u] as List<*>?
                                                    val newText = newTexts?.firstOrNull() as AnnotatedString?
                                                    if (oldText != newText) {
                                                        val text = newText.toString()
                                                        if (Build.VERSION.SDK_INT < 29) {
                                                            continue
                                                        }
                                                        val session = manager.i ?: continue
                                                        val autofillId = session.a(nodeId)
                                                        if (autofillId == null) {
                                                            androidx.compose.ui.internal.c("Invalid content capture ID")
                                                            throw NullPointerException()
                                                        }
                                                        session.c(autofillId, text)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // This shifts the next slot's byte into the low 8 bits checked
                                    // above.
                                    slots = slots shr 8
                                }
                                // Only the last group has fewer than 8 slots, so this ends the
                                // scan there.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }

                    // Replace the stored snapshot with copies of the current nodes.
                    previousNodes.c()
                    // The loop rebuilds previousNodes from the full current map. Nodes that
                    // disappeared are gone after the clear.
                    val nodes = manager.d()
                    val nodeKeys = nodes.b
                    val nodeValues = nodes.c
                    val nodeMetadata = nodes.a
                    val lastNodeGroup = nodeMetadata.size - 2
                    if (lastNodeGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = nodeMetadata[group]
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val slotCount = 8 - ((group - lastNodeGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    if ((slots and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val id = nodeKeys[index]
                                        val bounds = nodeValues[index] as SemanticsNodeWithAdjustedBounds
                                        previousNodes.g(id, SemanticsNodeCopy(bounds.a, manager.d()))
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastNodeGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // The root copy is taken after the per-node copies, so both reflect the same
                    // pass.
                    manager.u = SemanticsNodeCopy(composeView.semanticsOwner.a(), manager.d())
                    manager.v = false
                }
            }
            2 -> {
                (target as ProcessLifecycleOwner).let {
                    val registry = it.l
                    // ON_PAUSE is sent only while h is 0. It sets i, which the stop step below
                    // requires.
                    if (it.h == 0) {
                        it.i = true
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    }
                    // ON_STOP needs both e == 0 and i, so a stop is never sent before a pause has
                    // been recorded.
                    if (it.e == 0 && it.i) {
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                        it.j = true
                    }
                }
            }
            3 -> DefaultAnalyticsCollector.R(target as DefaultAnalyticsCollector)
            4 -> AdsMediaSource.d(target as AdsMediaSource)
            5 -> MaterialButton.a(target as MaterialButton)
            6 -> (target as CarouselLayoutManager).let{it.w1()}
            7 -> {
                target as SessionManager
                // This task always ends in a NullPointerException
                throw NullPointerException()
            }
            8 -> (target as PlayerMobileActivity).let { activityClass ->
                val buffering = activityClass.player.playbackState == Player.STATE_BUFFERING
                val controller = activityClass.binding.playerView.r
                activityClass.setControlsVisibility(
                    if (controller != null && controller.j()) View.VISIBLE else View.INVISIBLE,
                    buffering
                )
            // Posts activityClass.runnable on the main thread 200 ms later, independent of the
            // visibility chosen above.
            Handler(Looper.getMainLooper()).postDelayed(activityClass.runnable, 200) }
            9 -> (target as PlaybackMovieActivity).let { activityClass -> activityClass.controlsLayout.visibility = View.GONE
                // Alpha is restored after hiding, so the next show starts fully opaque.
                activityClass.controlsLayout.alpha = 1.0f }
            10 -> (target as SearchRowsFragment).let { activityClass ->   activityClass.view?.findViewById<SearchBar>(R.id.lb_search_bar)?.requestFocus() }
            11 -> (target as AwesomeTransportControlGlue).let {activityClass ->
                android.util.Log.w("AwesomeGlue", "Playback timeout - hiding spinner")
                activityClass.cancelPendingHide()
                PlaybackFragment.showStatusMessage(
                    activityClass.fragment,
                    activityClass.context.getString(R.string.channel_loading_timeout)
                )
            }
            12 -> (target as EpgPresenter.EpgViewHolder).let { holder ->
                holder.progressBar.apply {
                    // Reassigning layoutParams, rather than only mutating them, makes the view
                    // request a new layout with the updated width.
                    layoutParams = layoutParams.also { params ->
                        params.width = holder.timeView.width
                    }
                }
            }
            13 -> (target as TextView).let {it.visibility = View.GONE }
            14 -> (target as EmojiPopup).let { emojiPopup ->
                emojiPopup.f.showAtLocation(emojiPopup.c_2, Gravity.NO_GRAVITY, 0, Rect().apply { emojiPopup.d.window.decorView.getWindowVisibleDisplayFrame(this) }.bottom)
            }
            15 -> (target as EmojiView).let { emojiView ->
                emojiView.recentEmoji.a()
                emojiView.variantEmoji.a()
            }
            16 -> LeftMenuView.setupMenuExpandedUI(target as LeftMenuView)
            else -> (target as MainTabsActivity).let { activity ->
                activity.binding.menu.setOnFocusChangeListener(c(2, activity))
            }
        }
    }

}
