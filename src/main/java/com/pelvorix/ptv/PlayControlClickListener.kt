/*
 * Handles clicks on the player's control buttons, with one action code fixed per listener that
 * picks the branch: step channels, toggle a favorite, lock or unlock through a PIN dialog, open
 * the channel list panel, open the track select bar, or hide that bar. Every branch works through
 * with(activity) on PlayActivity's fields and views, so channel, playerMode,
 * selectBarObjectAdapter, the hide timers and focus settings are read and changed in place.
 * Opening the channel list arms PlayTaskRunnable code 3 to hide the controls and positions the
 * list with PlayerScrollRunnable.
 */
package com.pelvorix.ptv

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.pelvorix.ptv.tvApp.tv.ChannelLocks
import com.pelvorix.ptv.tvApp.tv.MyList

/**
 * One instance per button, with action fixed at construction; any value other than 0 to 5 falls to
 * the branch that hides the select bar.
 */
class PlayControlClickListener(
    val activity: PlayActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        with(activity) {
            when (action) {
                // ==================== 上一个频道（频道Tab）====================
                0 -> {
                    switchChannel(-1)
                }

                // ==================== 下一个频道（频道Tab）====================
                1 -> {
                    switchChannel(1)
                }

                // ==================== 收藏/取消收藏（频道Tab）====================
                2 -> {
                    // Favorites change only in CHANNEL mode with a current channel, and the whole
                    // MyList set is then saved; the icon refresh below runs in every case.
                    if (playerMode == PlayerMode.CHANNEL) channel?.let {
                        MyList.toggle(it)
                        repository.saveFavoritesChannel(MyList.myChannels.toList())
                    }
                    updateFavoriteIcon()
                }

                // ==================== 频道锁定（频道Tab）====================
                3 -> {
                    // With no current channel the click does nothing. A locked channel opens the
                    // dialog with the flag true and handler mode 0; an unlocked one asks for a new
                    // PIN with the flag false and mode 1.
                    channel?.let { channel ->
                        if (ChannelLocks.isLocked(channel, activity)) {
                            showInputDialog(
                                "\u0574\u0578\u0582\u057f\u0584\u0561\u0563\u0580\u0565\u0584 PIN \u056f\u0578\u0564\u0568 \u0562\u0561\u0581\u0565\u056c\u0578\u0582 \u0570\u0561\u0574\u0561\u0580",
                                true,
                                ChannelPinHandler(
                                    0,
                                    activity, channel
                                )
                            )
                        } else {
                            val pin = getString(R.string.enter_new_pin_code)
                            showInputDialog(
                                pin, false,
                                ChannelPinHandler(
                                    1,
                                    activity, channel
                                )
                            )
                        }
                    }
                }
                //打开频道列表（频道Tab）
                4 -> {
                    // 频道列表
                    binding.channelListPanel.run {
                        // Cancelling first stops a running animation from overriding the new start
                        // values; the panel then starts one full height below its place and
                        // transparent, and slides to 0 while fading to 1 over 250 ms.
                        animate().cancel()
                        controlsContainer.visibility = View.GONE
                        visibility = View.VISIBLE
                        translationY = height.toFloat()
                        alpha = 0f
                        animate().translationY(0f).alpha(1f)
                            .setDuration(250)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                        requestFocus()
                    }

                    // 设置频道列表的焦点模式为AfterDescendants
                    binding.channelListPanel.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    // Focus may enter the panel's children and is kept out of the player view, so
                    // D-pad keys reach the list instead of the player controls.
                    binding.playerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS


                    // Two hide timers are armed with the same timeout: hideControlsRunnable and a
                    // fresh PlayTaskRunnable with code 3. Each is removed before posting so
                    // repeated opens do not stack callbacks, and the old task is removed before
                    // hideControlsTask is replaced, since its reference is lost after that.
                    controlsScheduled = true
                    lastInteractionTime = System.currentTimeMillis()
                    mainHandler.removeCallbacks(hideControlsRunnable)
                    mainHandler.postDelayed(hideControlsRunnable, controlsTimeoutMs)

                    hideControlsTask?.let { mainHandler.removeCallbacks(it) }
                    hideControlsTask = PlayTaskRunnable(activity, 3)
                    mainHandler.postDelayed(hideControlsTask!!, controlsTimeoutMs)


                    // 选中当前播放的频道
                    if (channelAdapter.size() == 0) {
                        // 如果适配器为空，重新加载数据
                        for (channel in channelList) {
                            // The adapter is refilled only when empty, in channelList order, so
                            // list positions match channelList indexes.
                            channelAdapter.add(channel)
                        }
                    }

                    // 找到当前播放频道的位置
                    val currentPosition = channelList.indexOfFirst { it.id == channel?.id }
                    // Example: if the playing channel is at index 7 of channelList, position 7 is
                    // selected and PlayerScrollRunnable with 7 and code 4 is queued to run later
                    // on the view's thread; an id not found gives -1 and focus just goes to the
                    // list.
                    if (currentPosition >= 0) {
                        binding.channelListView.setSelectedPosition(currentPosition)
                        binding.channelListView.post(
                            PlayerScrollRunnable(
                                currentPosition,
                                4,
                                activity
                            )
                        )
                    } else {
                        // 如果找不到当前频道，请求焦点到频道列表
                        binding.channelListView.requestFocus()
                    }
                }
                //打开音轨，字幕等菜单（频道Tab）
                5 -> {
                    // The order fixes tab positions as 0 quality, 1 audio, 2 subtitle, which is
                    // why selecting position 0 pairs with showQualityOptions.
                    val selectTypes =
                        listOf<SelectType>(SelectType.QUALITY, SelectType.AUDIO, SelectType.SUBTITLE)

                    // The adapter is built only on the first open, and only then are the first tab
                    // selected and quality options shown. Later opens reuse it and rebind every
                    // entry.
                    if (selectBarObjectAdapter == null) {

                        // This local shadows the activity field and is stored into it before the
                        // bridge adapter is attached.
                        val selectBarObjectAdapter: ArrayObjectAdapter = ArrayObjectAdapter(
                            SelectBarAdapter(
                                selectTypes, PlayerActionHandler(
                                    activity,
                                    2
                                )
                            )
                        )
                        this.selectBarObjectAdapter = selectBarObjectAdapter
                        binding.selectBarList.adapter = ItemBridgeAdapter(selectBarObjectAdapter)
                        for (type in selectTypes) {
                            selectBarObjectAdapter.add(type)
                        }
                        binding.selectBarList.setSelectedPosition(0)
                        showQualityOptions()

                    } else {
                        selectBarObjectAdapter!!.notifyArrayItemRangeChanged(0, selectTypes.size)
                    }
                    // bringToFront raises the panel above its siblings; focus is then allowed into
                    // it and blocked from the player view, and requestFocus on the list puts D-pad
                    // input on the tabs.
                    binding.selectBarPanel.run {
                        visibility = View.VISIBLE
                        bringToFront()
                        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    }


                    binding.playerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

                    binding.selectBarList.requestFocus()
                }
                //隐藏子菜单（频道Tab）
                else -> {
                    // Reverses the open branch: hides the bar, blocks focus into it and gives
                    // focus rights back to the player view.
                    binding.selectBarPanel.apply {
                        visibility = View.GONE
                        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    }
                    binding.playerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

                }
            }
        }
    }
}
