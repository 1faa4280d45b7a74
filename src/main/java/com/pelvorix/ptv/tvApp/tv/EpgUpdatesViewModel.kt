package com.pelvorix.ptv.tvApp.tv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelvorix.ptv.model.Epg

/**
 * ViewModel for EPG updates.
 */
class EpgUpdatesViewModel : ViewModel() {
    /**
     * Each value maps a channel url to its now-playing programme.
     */
    val updates = MutableLiveData<Map<String, Epg>>()
}
