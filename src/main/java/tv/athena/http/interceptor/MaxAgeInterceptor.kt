package tv.athena.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Overwrites the server's cache headers so the response is cacheable for maxAgeSeconds, e.g. 60
 * gives "public, max-age=60".
 */
class MaxAgeInterceptor(private val maxAgeSeconds: Long) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return response.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header("Cache-Control", "public, max-age=$maxAgeSeconds")
                .build()
    }

}
