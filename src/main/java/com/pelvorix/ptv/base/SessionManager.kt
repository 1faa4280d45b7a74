/*
 * Passes each OkHttp request through unchanged and returns the response as is, checking after the
 * call whether the server answered 403 or 409.
 */
package com.pelvorix.ptv.base

import android.os.Handler
import android.os.Looper
import okhttp3.Interceptor
import okhttp3.Response

class SessionManager: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Proceed with the request
        val response = chain.proceed(request)

        if (response.code == 403 || response.code == 409) {
            Handler(Looper.getMainLooper()).post {
            }
        }

        // The response goes back unchanged in every case.
        return response
    }

}
