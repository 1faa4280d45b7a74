/*
 * Measures download throughput by timing a read of up to 1 MB from a test URL on the IO
 * dispatcher, and caches the Mbps result with an HH:mm time. Any exception yields null and leaves
 * the cache unchanged; getLastSpeedResult formats the cache or returns a fixed placeholder.
 */
package com.pelvorix.ptv.model

import android.util.Log

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SpeedTestManager {
    /**
     * Megabytes of 1024*1024 bytes; sets both the default stream size and the read cap.
     */
    private const val TEST_FILE_SIZE_MB = 1

    private var lastSpeedResult: Pair<Double, String>? = null

    suspend fun testDownloadSpeed(): Double? = withContext(Dispatchers.IO) {
        // A ptv.speedtest.url system property, when set, replaces the default URL.
        try {
            // Օգտագործում ենք httpbin.org test API
            val testUrl = System.getProperty("ptv.speedtest.url", "https://httpbin.org/stream-bytes/${TEST_FILE_SIZE_MB * 1024 * 1024}")

            val startTime = System.nanoTime()

            var totalRead = 0L
            URL(testUrl).openStream().use { input ->
                val buffer = ByteArray(1024)
                var read = 0

                while (input.read(buffer).also { read = it } != -1) {
                    totalRead += read
                    // Stops at the cap so a longer stream does not lengthen the timed read.
                    if (totalRead >= TEST_FILE_SIZE_MB * 1024 * 1024) break
                }
            }

            val endTime = System.nanoTime()
            // For example, 2_000_000_000 ns gives 2.0 s, so 1 MB read reports 8 / 2.0 = 4 Mbps.
            val durationSeconds = (endTime - startTime) / 1_000_000_000.0

            // Հաշվում ենք Mbps (Megabits per second)
            val speedMbps = (totalRead * 8.0 / (1024 * 1024)) / durationSeconds

            // Պահում ենք արդյունքը
            lastSpeedResult = Pair(speedMbps, SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()))

            return@withContext speedMbps

        } catch (e: Exception) {
            Log.e("SpeedTest", "Error testing speed", e)
            return@withContext null
        }
    }

    fun getLastSpeedResult(): String {
        return lastSpeedResult?.let { (speed, time) ->
            "%.2f Mbps ($time)".format(speed)
        } ?: "Ստուգում"
    }
}
