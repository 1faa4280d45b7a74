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
            // Playback starts only after preparation completes. isPlaying is then true, so the
            // icon choice below always picks the pause icon.
            player.start()
            isPlaying = true

            binding.d.visibility = View.VISIBLE
            binding.k.text = music.title
            binding.e.text = music.artist
            binding.f.setImageResource(R.drawable.image_song)

            val playPause = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
            binding.h.setImageResource(playPause)

            binding.h.setOnClickListener(PlayerControlListener(fragment, 0))
            binding.i.setOnClickListener(PlayerControlListener(fragment, 1))
            binding.g.setOnClickListener(PlayerControlListener(fragment, 2))

            binding.d.setOnClickListener(PlayerControlListener(fragment, 3))
            startProgressUpdates()

            // The duration is read only after preparation, when the player can report it.
            binding.n.text = formatTime(player.duration)

            adapter.apply {
                selectedSongId = music.id
                // The highlight follows the player's real state, not the isPlaying flag.
                highlightSelected = player.isPlaying
            }.refresh()
        }
    }
}
