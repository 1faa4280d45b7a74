/*
 * Shows one movie that arrives in the intent under the MOVIE key: its title, a year and duration
 * line, the description and the poster. The play button is wired to MovieActionListener.
 * openPlayer starts PlayActivity with the item stored under a key chosen by its runtime type.
 */
package com.pelvorix.ptv.mobileApp.mobileMovies

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.pelvorix.ptv.PlayActivity
import com.pelvorix.ptv.R
import com.pelvorix.ptv.databinding.ActivityMobileDetailBinding
import com.pelvorix.ptv.model.Movies
import com.pelvorix.ptv.model.SerialItem

class DetailsMobileActivity : AppCompatActivity() {

    companion object {
        const val defaultIndex: Int = 0
    }

    lateinit var binding: ActivityMobileDetailBinding
    var movie: Movies? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the extra is missing, movie stays null and the views keep their layout defaults.
        movie = intent?.getParcelableExtra("MOVIE")

        binding.backButton.setOnClickListener {
            finish()
        }

        movie?.let { movie ->
            binding.title.text = movie.title
            binding.info.text = "Տարի: ${movie.year}, Տևողությունը: ${movie.duration} րոպե"
            binding.description.text = movie.description

            // The play icon is shown until the poster loads, and it stays if loading fails.
            Glide.with(this)
                .load(movie.img)
                .placeholder(R.drawable.ic_play)
                .into(binding.poster)
        }

        // The movie property is read at click time, so a null movie reaches the listener's toast.
        binding.playButton.setOnClickListener(MovieActionListener(this, 1))
    }

    fun openPlayer(item: Any?) {
        val intent = Intent(this@DetailsMobileActivity, PlayActivity::class.java)

        // Movies go under MOVIE and SerialItem under SERIAL, so PlayActivity can tell them apart
        // by key. Any other type, including null, shows a toast and starts nothing.
        when (item) {
            is Movies -> {
                intent.putExtra("MOVIE", item as android.os.Parcelable)
            }

            is SerialItem -> {
                intent.putExtra("SERIAL", item as android.os.Parcelable)
            }

            else -> {
                Toast.makeText(this@DetailsMobileActivity, "Չաջակցվող մեդիա տեսակ", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        }

        startActivity(intent)
    }
}
