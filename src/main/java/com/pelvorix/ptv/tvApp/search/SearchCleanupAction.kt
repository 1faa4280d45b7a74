package com.pelvorix.ptv.tvApp.search

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchCleanupAction(
    private val rowsFragment: SearchRowsFragment,
    private val job: Job,
    private val query: String,
    private val mode: Int,
) : Function1<Throwable?, Unit> {
    /**
     * This runs when a job completes. It drops that job from currentSearchJobs under the list's
     * monitor, then resumes with step 3 for mode 0 and step 4 for any other mode.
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
                    searchContentStep3(rowsFragment, query)
                }
            }
            else -> {
                synchronized(rowsFragment.currentSearchJobs) {
                    rowsFragment.currentSearchJobs.remove(job)
                }
                rowsFragment.lifecycleScope.launch {
                    searchContentStep4(rowsFragment, query)
                }
            }
        }
    }
}
