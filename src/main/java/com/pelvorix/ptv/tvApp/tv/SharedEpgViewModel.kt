/*
 * Polls the repository every 15 minutes in a coroutine tied to this view model and posts each
 * successful fetch to epgData as one flat channel list. Polling starts only through
 * startEpgUpdater and ends when onCleared cancels it. The companion holds the most recently
 * constructed instance.
 */
package com.pelvorix.ptv.tvApp.tv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvorix.ptv.model.Channel
import com.pelvorix.ptv.model.Repository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SharedEpgViewModel(private val repository: Repository) : ViewModel() {

    val epgData = MutableLiveData<List<Channel>>()
    val statusData = MutableLiveData<String>()

    private var updaterJob: Job? = null

    init {
        instance = this
    }

    /* ---------------- API Update Logic (15 min) ---------------- */

    fun startEpgUpdater() {
        // updaterJob is never reset to null, so only the first call launches a loop.
        if (updaterJob != null) return

        updaterJob = viewModelScope.launch {
            while (isActive) {
                // Failures are ignored; the next cycle tries again
                runCatching {
                    repository.fetchChannels()
                }.onSuccess { result ->
                    result.onSuccess { categories ->
                        val allChannels = categories.flatMap { it.channels }
                        // For example, categories holding 3 and 4 channels post 7. postValue is
                        // used because this may run off the main thread.
                        epgData.postValue(allChannels)
                    }
                }
                // 15 × 60 × 1000 = 900000 ms. Cancellation during this wait ends the loop.
                delay(15 * 60 * 1000L) // 15 Minutes
            }
        }
    }

    override fun onCleared() {
        updaterJob?.cancel()
    }

    companion object {
        /** The instance the application made at start; set when it is created. */
        lateinit var instance: SharedEpgViewModel
            private set
    }
}
