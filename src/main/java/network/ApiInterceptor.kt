package network

import com.pelvorix.ptv.base.SessionManager
import com.pelvorix.ptv.service.RetrofitClient
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The two interceptors of the shared OkHttp client: kind 0 adds the stored auth token to each
 * request, kind 1 watches the replies for a session taken away (403/409) through [SessionManager].
 */
class ApiInterceptor(private val kind: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (kind == 1) return SessionManager().intercept(chain)
        val token = RetrofitClient.tokenManager.getToken()
        val request = if (token.isNullOrEmpty()) chain.request()
        else chain.request().newBuilder().header("Authorization", "Token $token").build()
        return chain.proceed(request)
    }
}
