/*
 * Starts playback once a song's MediaPlayer is prepared, then rebuilds the fragment's mini-player.
 * It shows the player with the song's title and artist, sets the play/pause icon, and attaches
 * PlayerControlListener instances for play/pause, previous, next and expand. It also starts
 * progress updates, shows the total duration and highlights the song in the adapter.
 */
package com.pelvorix.ptv.mobileApp.music

import android.media.MediaPlayer
import android.view.View
import com.pelvorix.ptv.R
import com.pelvorix.ptv.model.Music

class PlayerPreparedListener(
    private val player: MediaPlayer,
    private val fragment: MusicBottomSheetFragment,
    private val music: Music
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer) {
        fragment.run {
            player.start()
            isPlaying = true

            binding.miniPlayer.visibility = View.VISIBLE
            binding.songTitle.text = music.title
            binding.songArtist.text = music.artist
            binding.songImage.setImageResource(R.drawable.image_song)

            // isPlaying was set to true just above, so this always picks the pause icon.
            val playPause = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
            binding.btnPlayPause.setImageResource(playPause)

            binding.btnPlayPause.setOnClickListener(PlayerControlListener(fragment, 0))
            binding.btnPrevious.setOnClickListener(PlayerControlListener(fragment, 1))
            binding.btnNext.setOnClickListener(PlayerControlListener(fragment, 2))

            binding.miniPlayer.setOnClickListener(PlayerControlListener(fragment, 3))
            startProgressUpdates()

            binding.totalTime.text = MusicBottomSheetFragment.formatTime(player.duration)

            adapter.apply {
                selectedSongId = music.id
                highlightSelected = player.isPlaying
            }.notifyDataSetChanged()
        }
    }
}
