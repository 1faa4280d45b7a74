/*
 * Zero-argument factory that returns Any, so each caller must cast the result to what its type
 * value produces.
 */
package com.pelvorix.ptv

import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import com.pelvorix.ptv.model.TvViewModelFactory
import com.pelvorix.ptv.tvApp.PtvApplication

class PlayerFactory(private val activity: PlayActivity, private val type: Int) : () -> Any {

    // 0: view model factory, 1: HTTP data source factory, otherwise: HLS media source factory
    override fun invoke(): Any = when (type) {
        // The application must be a PtvApplication, or this cast throws.
        0 -> (activity.application as PtvApplication).appContainer.let {
            TvViewModelFactory(it.repository)
        }
        // Cross-protocol redirects let requests follow hops between HTTP and HTTPS. The activity's
        // headers go on every request, and a connect or read fails after 30 seconds without
        // progress.
        1 -> DefaultHttpDataSource.Factory().apply {
            setAllowCrossProtocolRedirects(true)
            setDefaultRequestProperties(activity.httpHeaders)
            setConnectTimeoutMs(30_000)
            setReadTimeoutMs(30_000)
            setUserAgent("INET-TV/1.0")
        }
        else -> HlsMediaSource.Factory(activity.dataSourceFactory)
            .setAllowChunklessPreparation(true)
    }
}
