package com.pelvorix.ptv.tvApp.search

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchCleanupAction(
    private val rowsFragment: SearchRowsFragment,
    private val job: Job,
    private val query: String,
    private val mode: Int,
) : Function1<Throwable?, Unit> {
    /**
     * This runs when a job completes. It drops that job from currentSearchJobs under the list's
     * monitor, then after 500 ms checks whether the empty state should show (the same for every
     * mode).
     */
    override fun invoke(throwable: Throwable?) {
        when (mode) {
            0 -> {
                synchronized(rowsFragment.currentSearchJobs) {
                    rowsFragment.currentSearchJobs.remove(job)
                }
                // Launched in lifecycleScope, so the next step is cancelled once the fragment is
                // destroyed.
                rowsFragment.lifecycleScope.launch {
                    delay(500)
                    rowsFragment.checkAndShowEmptyState(query)
                }
            }
            else -> {
                synchronized(rowsFragment.currentSearchJobs) {
                    rowsFragment.currentSearchJobs.remove(job)
                }
                rowsFragment.lifecycleScope.launch {
                    delay(500)
                    rowsFragment.checkAndShowEmptyState(query)
                }
            }
        }
    }
}
