/*
 * Interceptor that replaces each outgoing request's cache control with one whose max-age is
 * timeoutSeconds, then passes the rebuilt request on. Any other Cache-Control directives on the
 * request are not kept.
 */
package tv.athena.http.interceptor

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class TimeoutInterceptor(private val timeoutSeconds: Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val cacheControl = CacheControl.Builder()
                .maxAge(timeoutSeconds.toInt(), TimeUnit.SECONDS)
                .build()
        val newRequest =
                request.newBuilder().cacheControl(cacheControl).build()
        return chain.proceed(newRequest)
    }

}
