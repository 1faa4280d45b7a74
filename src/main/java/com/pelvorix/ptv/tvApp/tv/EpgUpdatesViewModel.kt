package com.pelvorix.ptv.tvApp.tv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel for EPG updates.
 */
class EpgUpdatesViewModel : ViewModel() {
    /**
     * Carries no data; each value set here only signals that EPG data changed.
     */
    val updates = MutableLiveData<Unit>()
}
