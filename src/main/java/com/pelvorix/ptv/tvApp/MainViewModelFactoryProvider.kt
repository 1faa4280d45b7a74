package com.pelvorix.ptv.tvApp

/**
 * Supplies the [MainViewModelFactory] used by [MainActivity] to create its [MainViewModel].
 */
class MainViewModelFactoryProvider(private val activity: MainActivity) : () -> MainViewModelFactory {
    override fun invoke(): MainViewModelFactory {
        // The cast assumes the manifest names PtvApplication; any other Application class throws
        // ClassCastException here.
        val container = (activity.application as PtvApplication).appContainer
        return MainViewModelFactory(container.repository)
    }
}
