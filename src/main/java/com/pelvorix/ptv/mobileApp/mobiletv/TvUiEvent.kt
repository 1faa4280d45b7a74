package com.pelvorix.ptv.mobileApp.mobiletv

/**
 * Closed set of UI events, so a when over them needs no else branch.
 */
sealed class TvUiEvent {
    data class ShowError(val message: String) : TvUiEvent()
    /**
     * Callers may omit message to get the fixed default text.
     */
    data class ShowPaymentRequiredDialog(
        val message: String = "Խնդրում ենք կատարել վճարում։"
    ) : TvUiEvent()
    object ClearEvents : TvUiEvent()
}
