/*
 * Fetches channels from the repository and publishes the outcome through the view model's channel
 * state, loading flag and event holders. Success refreshes a timestamped cache. Failure falls back
 * to the cached list with a notice, or else sets an error state and emits a payment dialog or an
 * error message.
 */
package com.pelvorix.ptv.mobileApp.mobiletv

import com.pelvorix.ptv.util.UiState

suspend fun TvViewModel.loadChannels() {
    // ---------------------------------------------------------
    // 1. Փորձում ենք բեռնել տվյալները
    // ---------------------------------------------------------
    val fetchResult = repository.fetchChannels()

    // Null here means the fetch failed.
    val channels = fetchResult.getOrNull()

    if (channels != null) {
        // ---------------------------------------------------------
        // 2a. Հաջողություն
        //     -> Պահում ենք cache-ը
        //     -> UiState → Success(channels)
        //     -> Loading → false
        //     -> Մաքրում ենք events
        // ---------------------------------------------------------

        val now = System.currentTimeMillis()
        // Stores the fetch time with the list, but only the list is read back below.
        cachedChannels = channels to now

        _channelsState.value = UiState.Success(channels)
        _loading.value = false
        _events.value = TvUiEvent.ClearEvents

    } else {
        // ---------------------------------------------------------
        // 2b. Սխալ => մտնում ենք սխալի մշակման բլոկ
        // ---------------------------------------------------------

        val error = fetchResult.exceptionOrNull()

        if (error != null) {
            val cache = cachedChannels
            if (cache != null) {
                // ---- Կա cache -> օգտագործում ենք հին ալիքները
                _channelsState.value = UiState.Success(cache.first)
                _events.value = TvUiEvent.ShowError("Քեշավորված տվյալների օգտագործում:")

            } else {
                // ---- Cache չկա -> Error + event
                _channelsState.value = UiState.Error("Սխալ առաջացավ ալիքներ բեռնելիս։")
                // An exact message match selects the payment dialog, and other errors show their
                // own message or a fallback.
                if (error.message == "ՎՃԱՐՈՒՄԸ ՊԱՐՏԱԴԻՐ Է"){
                    _events.value = TvUiEvent.ShowPaymentRequiredDialog()
                }else{
                    _events.value = TvUiEvent.ShowError(error.message ?: "Չհաջողվեց բեռնել ալիքները")
                }
            }
            // Loading is cleared on both failure paths.
            _loading.value = false
        }
    }
}
