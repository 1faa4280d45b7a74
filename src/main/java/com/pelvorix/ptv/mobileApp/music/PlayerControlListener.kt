/*
 * Handles the mini-player's buttons by acting on a MusicBottomSheetFragment's shared state,
 * choosing the behaviour by an integer action code fixed when the listener is built. Play/pause
 * toggles the fragment's media player, its isPlaying flag and the button icon, then refreshes the
 * adapter highlight. Previous steps back within the current song list, or moves to the last song
 * of the previous non-empty category. Next is left to the fragment's playNext, and any other code
 * expands the bottom sheet.
 */
package com.pelvorix.ptv.mobileApp.music

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.pelvorix.ptv.R

class PlayerControlListener(
    private val fragment: MusicBottomSheetFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // 0: play/pause, 1: previous track, 2: next track, otherwise expand the sheet
        when (action) {
            0 -> {
                fragment.run {
                    // Nothing happens when no player exists yet, so the icon and highlight stay
                    // unchanged.
                    mediaPlayer?.let { player ->
                        if (player.isPlaying) {
                            player.pause()
                            isPlaying = false
                            binding.btnPlayPause.setImageResource(R.drawable.ic_play)
                        } else {
                            player.start()
                            isPlaying = true
                            binding.btnPlayPause.setImageResource(R.drawable.ic_pause)
                            startProgressUpdates()
                        }
                        // Every row is redrawn so the highlight follows the current song and
                        // whether it is playing.
                        adapter.apply {
                            selectedSongId = currentMusicId
                            highlightSelected = isPlaying
                        }.notifyDataSetChanged()
                    }
                }
            }
            1 -> {
                fragment.run {
                    // It only steps back inside the list while the index is above zero; at index 0
                    // or null the fallback below switches to the previous category.
                    currentIndex?.takeIf { it > 0 }?.let { index ->
                        currentIndex = index - 1
                        val prevMusic = musicList[currentIndex ?: 0]
                        currentMusicId = prevMusic.id
                        fragment.playMusic(prevMusic)
                    } ?: run {
                        // The selected tab position indexes the filtered list directly, so it only
                        // matches when tabs and non-empty categories line up one to one.
                        val currentTabIndex = binding.tabLayout.selectedTabPosition
                        val visibleCategories = musicCategories.filter {
                            !it.music.isNullOrEmpty()
                        }

                        if (visibleCategories.isNotEmpty()) {
                            // From the first tab it wraps to the last: with 3 visible categories
                            // and tab 0 selected, prevTabIndex is 2.
                            val prevTabIndex = if (currentTabIndex == 0) {
                                visibleCategories.size - 1
                            } else {
                                currentTabIndex - 1
                            }

                            binding.tabLayout.getTabAt(prevTabIndex)?.select()

                            visibleCategories[prevTabIndex].music?.let { prevCategoryMusic ->
                                if (prevCategoryMusic.isNotEmpty()) {
                                    // Entering the previous category starts at its last song, so
                                    // repeated presses keep walking backwards through it.
                                    val prevMusic = prevCategoryMusic.last()
                                    currentIndex = prevCategoryMusic.size - 1
                                    currentMusicId = prevMusic.id
                                    playMusic(prevMusic)
                                }
                            }
                        }
                    }
                }
            }
            2 -> fragment.playNext()
            else -> fragment.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
