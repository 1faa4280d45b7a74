/*
 * Binds EPG program rows in a Leanback list and keeps them live. Each holder owns a main-thread
 * coroutine scope. Binding cancels the holder's previous job, then launches a loop that restyles
 * the row every 10 seconds until the program has ended. Clicking a row passes its program to host.
 * Only EpgListItem.Program items can be bound, since any other item fails the cast. Unbinding
 * cancels the job, so a recycled holder stops updating its old program.
 */
package com.pelvorix.ptv.tvApp.tv

import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.leanback.widget.Presenter

import com.pelvorix.ptv.PlayerActionHandler
import com.pelvorix.ptv.R
import com.pelvorix.ptv.util.TimeUtils

import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class EpgPresenter(val host: PlayerActionHandler) : Presenter() {

    /**
     * Caches the row's views and keeps a scope for the holder's lifetime; with SupervisorJob, a
     * failed job does not cancel the scope.
     */
    class EpgViewHolder(view: View) : Presenter.ViewHolder(view) {
        val timeView: TextView = view.findViewById(R.id.epgTime)
        val titleView: TextView = view.findViewById(R.id.epgTitle)
        val progressBar: ProgressBar = view.findViewById(R.id.epgProgress)

        // Coroutine scope per al refresc temps real
        val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        /**
         * Refresh loop of the current bind, null until the first launch.
         */
        var job: Job? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.epg_item, parent, false)
        // Lets the row take D-pad focus and selection.
        view.isFocusable = true
        val holder = EpgViewHolder(view)

        view.setOnFocusChangeListener { v, hasFocus ->
        }

        return holder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as EpgViewHolder
        val program = (item as EpgListItem.Program).epg


        // Cancel·la job anterior (si el ViewHolder es recicla)
        holder.job?.cancel()

        // Without start or end, no refresh job starts and no click listener is set; what a recycled
        // holder showed before is cleared first.
        holder.timeView.text = ""
        holder.titleView.text = program.title ?: ""
        holder.view.setOnClickListener(null)
        val start = program.startDateTime ?: return
        val end = program.endDateTime ?: return

        // Runs on Dispatchers.Main, so the loop may change views directly.
        holder.job = holder.scope.launch {
            while (isActive) {
                // System clock plus TimeUtils.serverTimeOffset milliseconds, expressed in the program's
                // own offset.
                val now = OffsetDateTime.ofInstant(
                    Instant.ofEpochMilli(System.currentTimeMillis() + TimeUtils.serverTimeOffset),
                    start.offset
                )
                // Half-open interval: for 20:00–21:00, 20:00 counts as current, 21:00 does not,
                // and 19:59 is upcoming.
                val isCurrent = !now.isBefore(start) && now.isBefore(end)
                val isUpcoming = now.isBefore(start)

                // The posted layout pass runs after this iteration's text and style changes,
                // because the coroutine does not yield before delay.
                holder.timeView.post { holder.view.requestLayout() }

                val formatter = DateTimeFormatter.ofPattern("HH:mm")
                val timeText = "${start.format(formatter)} - ${end.format(formatter)}"
                // Text is assigned only when it changed, which avoids redundant updates on every
                // tick.
                if (holder.timeView.text != timeText) {
                    holder.timeView.text = timeText
                }
                var title = program.title
                val titleText = if (isCurrent) {
                    "▶ ${title ?: ""}"
                } else {
                    title ?: ""  // ja ve com String?, evitem crash
                }
                if (holder.titleView.text != titleText) {
                    holder.titleView.text = titleText
                }
                if (isCurrent) {
                    // Both branches set size and colours on every tick, so a recycled view never
                    // keeps another row's look.
                    holder.titleView.textSize = 20f
                    holder.titleView.setTextColor(Color.WHITE)
                    holder.timeView.setTextColor(Color.parseColor("#FFD700"))

                    // Calcula non el progrés
                    val total = (end.toInstant().toEpochMilli() - start.toInstant().toEpochMilli())
                    val passed = (now.toInstant().toEpochMilli() - start.toInstant().toEpochMilli())
                    // For a 60-minute program 15 minutes in: 900000 / 3600000 × 100 = 25. total is
                    // always positive here, because isCurrent needs start < end.
                    val progress = ((passed.toDouble() / total) * 100).toInt().coerceIn(0, 100)

                    // --- Animació suau ---
                    holder.progressBar.apply {
                        val currentProgress = this.progress
                        // Animates from the bar's current value over one second and does nothing
                        // when the value is unchanged.
                        if (currentProgress != progress) {
                            ObjectAnimator.ofInt(this, "progress", currentProgress, progress).apply {
                                duration = 1000 // temps de l'animació en ms
                                interpolator = LinearInterpolator()
                                start()
                            }
                        }
                        this.visibility = View.VISIBLE
                    }
                } else {
                    holder.titleView.textSize = 14f
                    // Past or upcoming rows are light gray when catch-up is available and darker
                    // gray otherwise.
                    holder.titleView.setTextColor(if (program.isCatchupAvailable) Color.LTGRAY else Color.GRAY)
                    holder.timeView.setTextColor(Color.GRAY)
                    holder.progressBar.visibility = View.GONE
                }

                // The loop exits only once now is past end, so a tick at 21:00:05 styles the row
                // as finished and then stops.
                if (now.isAfter(end)) break // sortim quan el programa ha acabat
                delay(10_000) // refresca cada 10 segons
            }
        }

        // Clic normal
        holder.view.setOnClickListener {
            // Captures this bind's program, and the listener is replaced on every bind.
            host(program)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val holder = viewHolder as EpgViewHolder
        holder.job?.cancel() // aturem la coroutine quan el ViewHolder es recicla
    }


}
