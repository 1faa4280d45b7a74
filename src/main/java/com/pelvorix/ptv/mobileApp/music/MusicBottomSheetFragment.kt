/*
 * Shows music in a bottom sheet and plays it with a MediaPlayer. Categories come from a
 * MusicViewModel, with one tab per non-empty category and a list of that tab's songs. Fields
 * shared by the methods track the playing song: musicList holds the songs of the shown tab,
 * currentIndex and currentMusicId hold the playing song, and isPlaying is the playback flag.
 * Tapping a song sets these and calls playMusic. playNext moves forward in the same category or to
 * the next tab's first song, and stops after the last tab. A 500 ms main-looper loop updates the
 * progress views while resumed; onDestroyView stops it and releases the player.
 */
package com.pelvorix.ptv.mobileApp.music

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.FragmentMusicBottomSheetBinding
import com.pelvorix.ptv.model.Music
import com.pelvorix.ptv.model.MusicCategory
import com.pelvorix.ptv.tvApp.PtvApplication
import com.pelvorix.ptv.util.UiState
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class MusicBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Created only when a Success state holds a non-empty category; the tab listener and playNext
     * use it without a check.
     */
    internal lateinit var adapter: MusicAdapter

    override fun getTheme(): Int = R.style.CustomBottomSheet

    internal var behavior: BottomSheetBehavior<View>? = null

    internal var mediaPlayer: MediaPlayer? = null
    internal var isPlaying = false
    /**
     * Position of the playing song in the list it was picked from, and null when nothing is
     * playing.
     */
    internal var currentIndex: Int? = null
    internal var currentMusicId: String? = null
    /**
     * Null until startProgressUpdates runs, which assigns progressRunnable right after it; the
     * safe calls on this handler skip reading the lateinit runnable before then.
     */
    private var progressHandler: Handler? = null
    private lateinit var progressRunnable: Runnable


    private var _binding: FragmentMusicBottomSheetBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so delayed callbacks check _binding
     * instead.
     */
    internal val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMusicBottomSheetBinding.inflate(inflater, container, false)
        // A new view model is built for each view, backed by the repository from the application
        // container.
        viewModel = MusicViewModel((requireActivity().application as PtvApplication).appContainer.repository)

        return binding.root
    }

    override fun onDestroyView() {
        // Callbacks are removed before release so the runnable never queries a released player.
        progressHandler?.removeCallbacks(progressRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
        _binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // onResume restarts the loop only when isPlaying is set.
        progressHandler?.removeCallbacks(progressRunnable)
    }

    override fun onResume() {
        super.onResume()
        if (isPlaying) {
            startProgressUpdates()
        }
    }


    override fun onStart() {
        super.onStart()

        (dialog as? BottomSheetDialog)?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            behavior = BottomSheetBehavior.from(sheet)

            val screenHeight = resources.displayMetrics.heightPixels
            // A peek height equal to the full screen height makes the collapsed state show the
            // whole sheet.
            behavior?.peekHeight = screenHeight

            behavior?.state = BottomSheetBehavior.STATE_COLLAPSED

            behavior?.isHideable = true
            behavior?.skipCollapsed = false
        }
    }

    private lateinit var viewModel: MusicViewModel
    internal var musicList: List<Music> = emptyList()
    internal var musicCategories: List<MusicCategory> = emptyList()

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collects only while the view is at least started, so toasts and binding access happen
        // with a live view.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.uiState.collect { state ->
                when (state) {
                    is UiState.Loading, is UiState.Idle -> {}
                    is UiState.Success -> {
                        val data = state.data
                        musicCategories = data
                        binding.tabLayout.removeAllTabs()

                        data.forEach { category ->
                            if (!category.music.isNullOrEmpty()) {
                                // Only the first added tab is created selected, because tabCount
                                // is 0 only for it; categories with null or empty music get no
                                // tab.
                                binding.tabLayout.addTab(
                                    binding.tabLayout.newTab().setText(category.title),
                                    binding.tabLayout.tabCount == 0
                                )
                            }
                        }

                        val firstNonEmptyCategory = data.firstOrNull { !it.music.isNullOrEmpty() }


                        if (firstNonEmptyCategory != null) {
                            musicList = firstNonEmptyCategory.music!!

                            // The click handler sets the id and index before playMusic, so later
                            // playNext calls count from the tapped song.
                            adapter = MusicAdapter(musicList, currentMusicId, isPlaying) { music, _ ->
                                currentMusicId = music.id
                                currentIndex = musicList.indexOf(music)
                                playMusic(music)
                            }
                            binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
                            binding.recyclerView.adapter = adapter
                        } else {
                            Toast.makeText(requireContext(), "Երաժշտություն հասանելի չէ", Toast.LENGTH_SHORT).show()
                        }


                        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab) {
                                val position = tab.position

                                // Tabs exist only for non-empty categories, so a tab position
                                // indexes this filtered list; with categories A (empty), B and C,
                                // tab 0 is B and tab 1 is C.
                                val filtered = data.filter { !it.music.isNullOrEmpty() }
                                if (position < filtered.size) {
                                    val selectedCategory = filtered[position]

                                    musicList = selectedCategory.music!!

                                    // The index is updated only if the current song exists in the
                                    // newly shown category. Otherwise the previous index, the song's
                                    // place in its own category, is kept for playNext.
                                    val selectedSong = musicList.find { it.id == currentMusicId }
                                    if (selectedSong != null) {
                                        currentIndex = musicList.indexOfFirst { it.id == currentMusicId }
                                    }

                                    // The adapter's list, selected id and highlight flag are reset
                                    // so the playing song stays marked when it also appears in
                                    // this category.
                                    adapter.musicList = musicList
                                    adapter.notifyDataSetChanged()
                                    adapter.selectedSongId = currentMusicId
                                    adapter.highlightSelected = isPlaying
                                    adapter.notifyDataSetChanged()
                                }
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab) {}
                            override fun onTabReselected(tab: TabLayout.Tab) {}
                        })

                        if (binding.tabLayout.tabCount > 0) {
                            binding.tabLayout.getTabAt(0)?.select()
                        }
                    }

                    is UiState.Error -> {
                        Toast.makeText(requireContext(), "Երաժշտությունը չհաջողվեց բեռնել", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Loading is started after the collector is set up.
        viewLifecycleOwner.lifecycleScope.launch { loadMusic(viewModel) }
    }


    fun playMusic(music: Music) {
        // Only one player exists at a time: the previous one is released before a new song starts.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer().apply {
            setDataSource(music.url)
            // Preparation is asynchronous, so anything that needs a prepared player is left to the
            // prepared listener, which gets the player, this fragment and the song.
            prepareAsync()
            setOnPreparedListener(PlayerPreparedListener(this, this@MusicBottomSheetFragment, music))
            setOnCompletionListener(PlaybackCompletionListener(this@MusicBottomSheetFragment))
            setOnErrorListener(PlaybackErrorListener(this@MusicBottomSheetFragment))
        }
    }

    fun playNext() {
        // A song playing from another tab than the one shown goes on in its own category: its tab
        // is selected again, and the tab listener points musicList and currentIndex back at it.
        val playingTab = musicCategories.filter { !it.music.isNullOrEmpty() }
            .indexOfFirst { category -> category.music!!.any { it.id == currentMusicId } }
        // Example: a song from tab 2 plays while tab 0 is shown; tab 2 is selected again, and its
        // listener restores musicList and currentIndex.
        if (playingTab >= 0 && musicList.none { it.id == currentMusicId }) binding.tabLayout.getTabAt(playingTab)?.select()
        val index = currentIndex
        // Example: with 5 songs, index 3 moves to 4; index 4, or a null index, falls to the tab
        // change below.
        if (index != null && index < musicList.size - 1) {
            currentIndex = index + 1
            val next = musicList[currentIndex!!]
            currentMusicId = next.id
            playMusic(next)
        } else {
            val selectedTabPosition = binding.tabLayout.selectedTabPosition
            val allCategories = musicCategories.filter { !it.music.isNullOrEmpty() }
            if (allCategories.isNotEmpty()) {
                // Example: with 3 tabs, tab 2 wraps to 0 and ends playback below, while tab 0 goes
                // to tab 1; with no tab selected (position -1), next is 0 and the first tab
                // starts.
                val nextTabPosition = (selectedTabPosition + 1) % allCategories.size
                // Reached after the last song of the last tab: playback state is cleared, the mini
                // player is hidden and the highlight is removed.
                if (nextTabPosition == 0 && selectedTabPosition == allCategories.size - 1) {
                    isPlaying = false
                    currentMusicId = null
                    currentIndex = null
                    binding.miniPlayer.visibility = View.GONE
                    adapter.selectedSongId = null
                    adapter.highlightSelected = false
                    adapter.notifyDataSetChanged()
                } else {
                    // Selecting the tab fires the listener first, which points musicList at the
                    // new category, so index 0 below refers to it.
                    binding.tabLayout.getTabAt(nextTabPosition)?.select()
                    val nextCategory = allCategories[nextTabPosition]
                    nextCategory.music?.firstOrNull()?.let { first ->
                        currentIndex = 0
                        currentMusicId = first.id
                        playMusic(first)
                    }
                }
            }
        }
    }

    fun startProgressUpdates() {
        progressHandler?.removeCallbacks(progressRunnable)
        // Without a player, nothing is scheduled and the old handler stays as it was.
        val player = mediaPlayer ?: return
        progressHandler = Handler(Looper.getMainLooper())

        progressRunnable = object : Runnable {
            override fun run() {
                if (_binding != null) { // binding-ը կարող է դեռ դատարկ լինել կամ արդեն null
                    try {
                        if (player.isPlaying) {
                            val current = player.currentPosition
                            val duration = player.duration
                            binding.currentTime.text = formatTime(current)
                            if (duration > 0) {
                                // Example: 30000 ms of 120000 ms gives 25.
                                val progressPercent = (current * 100) / duration
                                binding.progressBar.progress = progressPercent.coerceIn(0, 100)
                            }
                        }
                    } catch (e: IllegalStateException) {
                        // MediaPlayer throws IllegalStateException when queried in an invalid
                        // state; the loop then stops instead of reposting.
                        progressHandler?.removeCallbacks(this)
                        return
                    }
                    // Reposts even while paused, and stops only when the binding is gone or the
                    // player throws.
                    progressHandler?.postDelayed(this, 500)
                }
            }
        }
        progressHandler?.post(progressRunnable)
    }

    companion object {
        @SuppressLint("DefaultLocale")
        fun formatTime(milliseconds: Int): String {
            // Example: 125000 ms is 2 minutes, and 125 − 120 leaves 5 seconds, giving "2:05".
            val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds.toLong())
            val seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds.toLong()) -
                    TimeUnit.MINUTES.toSeconds(minutes)
            return String.format("%d:%02d", minutes, seconds)
        }
    }
}
