/*
 * Runs delayed UI work for PlayActivity, chosen by an integer code fixed at construction: hiding
 * the channel number text for codes 0 to 2, hiding controls, closing the channel list panel, or
 * for any other code tuning to the channel whose number was typed into channelNumberBuffer.
 * Instances are posted on mainHandler or on views, or used as animation end actions, and change
 * the activity's fields directly through with(activity).
 */
package com.pelvorix.ptv

import android.view.View
import android.view.ViewGroup

class PlayTaskRunnable(
    val activity: PlayActivity,
    val task: Int
) : Runnable {

    override fun run() {
        with(activity) {
            when (task) {
                // ==================== 隐藏频道号显示 ====================
                0 -> {
                    binding.channelNumberText.visibility = View.GONE
                }

                // ==================== 隐藏频道号显示 ====================
                1 -> {
                    binding.channelNumberText.visibility = View.GONE
                }

                // ==================== 隐藏通道输入显示 ====================
                2 -> {
                    binding.channelNumberText.visibility = View.GONE
                }

                // ==================== 隐藏控制栏 ====================
                3 -> {
                    // While controlsScheduled is true the hide waits another full timeout by
                    // re-posting hideControlsTask, which must be non-null then or the !! throws.
                    if (!controlsScheduled) {
                        hideControls()
                    } else {
                        mainHandler.postDelayed(hideControlsTask!!, controlsTimeoutMs)
                    }
                }

                // ==================== 隐藏频道列表面板 ====================
                4 -> {

                    // Undoes code 4 of PlayControlClickListener: controls shown again, panel
                    // hidden, focus rights swapped back.
                    controlsContainer.visibility = View.VISIBLE
                    binding.channelListPanel.visibility = View.GONE

                    // 重新设置频道列表的焦点模式
                    binding.channelListPanel.descendantFocusability =
                        ViewGroup.FOCUS_BLOCK_DESCENDANTS
                    binding.playerView.descendantFocusability =
                        ViewGroup.FOCUS_AFTER_DESCENDANTS

                    // 恢复焦点到控制按钮
                    binding.playerView.requestFocus()
                    // exoEpg requests focus after the player view, so it ends up holding focus.
                    exoEpg.requestFocus()
                }

                // ==================== 切换通道 ====================
                else -> {
                    // The buffer is cleared whether or not it parsed; empty text or digits beyond
                    // Int range give null and nothing is tuned. Example: buffer "12" gives 12 and
                    // leaves the buffer empty.
                    val typedNumber =
                        channelNumberBuffer.toString().toIntOrNull()
                            .also { channelNumberBuffer.setLength(0) }


                    if (typedNumber != null) {
                        val channelIdx =
                            channelList.indexOfFirst { it.number == typedNumber }

                        // Example: typing 12 with a channel numbered 12 at index 3 sets
                        // channelIndex to 3 and channel to that entry, then plays it.
                        if (channelIdx != -1) {
                            playerMode = PlayerMode.CHANNEL
                            this.channelIndex = channelIdx
                            //获取当前要播放的频道对象，放到variable （channel）字段中
                            val typedChannel = channelList[channelIdx].also { channel = it }
                            playChannel(typedChannel)

                            // The number stays fully visible for 2000 ms, then fades over 300 ms,
                            // and code 2 hides it at the end.
                            binding.channelNumberText.run {
                                animate().cancel()
                                text = typedNumber.toString()
                                visibility = View.VISIBLE
                                alpha = 1f
                                animate().alpha(0f)
                                    .setDuration(300)
                                    .setStartDelay(2000)
                                    .withEndAction(PlayTaskRunnable(activity, 2))
                                    .start()
                            }
                            playUrl(typedChannel.url)
                        }

                        // Only a number that matched no channel is hidden this early.
                        if (channelIdx == -1) binding.channelNumberText.postDelayed(PlayTaskRunnable(activity, 0), 500)
                    }
                }
            }
        }
    }
}
