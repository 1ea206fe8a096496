/*
 * Interceptor that repeats a request whose response is not successful while the network is
 * available. The first call counts as attempt one.
 */
package tv.athena.http.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import tv.athena.http.HttpManager
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

 class RetryInterceptor(private val maxRetries: Int) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response = chain.proceed(request)
        var retryCount = 1
        Log.d(HttpManager.tag, "RetryInterceptor = $retryCount response = $response")
        val context = RuntimeInfo.context
        if(context!=null){
            // With maxRetries 3, at most three calls are made. With 1 or less, or with no context,
            // only the first call is made. Retrying stops as soon as a response succeeds or the
            // network drops.
            while (NetworkUtils.isNetworkAvailable(context) && !response.isSuccessful && retryCount < maxRetries) {
                retryCount++
                Log.d(HttpManager.tag, "RetryInterceptor = $retryCount response = $response")
                // The previous response is closed before the next attempt so that its connection
                // is released.
                response.close()
                response = chain.proceed(request)
            }
        }

        return response
    }

}
