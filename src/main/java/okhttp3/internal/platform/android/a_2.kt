/*
 * Static helpers that take an optional SocketAdapter and an SSLSocketFactory. a always answers
 * false and b always answers null, whatever the inputs. c and d accept a nullable factory, assert
 * it is non-null and forward to a and b.
 */
package okhttp3.internal.platform.android

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

abstract class a_2 {
    companion object {
        @JvmStatic
        fun a(
            adapter: SocketAdapter?,
            sslSocketFactory: SSLSocketFactory,
        ): Boolean = false

        @JvmStatic
        fun b(
            adapter: SocketAdapter?,
            sslSocketFactory: SSLSocketFactory,
        ): X509TrustManager? = null

        /**
         * A null factory throws NullPointerException at the !! before a is reached, so callers
         * must pass a factory even though the parameter type allows null.
         */
        @JvmStatic
        fun c(
            adapter: SocketAdapter?,
            factory: SSLSocketFactory?,
        ): Boolean = a(adapter, factory!!)

        @JvmStatic
        fun d(
            adapter: SocketAdapter?,
            factory: SSLSocketFactory?,
        ): X509TrustManager? = b(adapter, factory!!)
    }
}
