/*
 * Turns RequestImpl objects into OkHttp calls and wraps the results as ResponseImpl, in either a
 * blocking or a callback style. init must run first: it stores the HttpServiceImpl and builds
 * mOkHttpClient from that service's timeouts, DNS, retry, cache and logging settings. Each request
 * first passes the service's request interceptors, any of which can veto it, and then buildCall
 * and buildRequestBody map its URL, headers, method and body onto an OkHttp Request. Results and
 * failures go to the response interceptors with the elapsed time. CallbackAdapter bridges OkHttp's
 * async callback to ICallback and splits 2xx codes from all others.
 */
package tv.athena.http

import android.util.Log
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.ByteString
import org.json.JSONArray
import org.json.JSONObject
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.http.interceptor.MaxAgeInterceptor
import tv.athena.http.interceptor.ProxyDns
import tv.athena.http.interceptor.RetryInterceptor
import tv.athena.http.interceptor.TimeoutInterceptor
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.StorageDirs

/**
 * 请求类代理
 * 声明 Interceptor 回插到该处来实际发起相应的请求
 */
object HttpManager {

    private val TAG = "HttpManager"

    private val PLAIN_TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8")

    private val STREAM_TYPE = MediaType.parse("application/octet-stream")

    private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")

    // 默认已提供的实现
    lateinit var mHttpService: HttpServiceImpl

    // 真正使用OkHttp实现请求的代理
    lateinit var mOkHttpClient: OkHttpClient

    val tag: String
        get() = TAG

    /**
     * Must run before execute or enqueue, because rebuildClient reads mHttpService and both
     * request paths use mOkHttpClient; touching either lateinit property earlier throws.
     */
    fun init(httpService: HttpServiceImpl) {
        HttpManager.mHttpService = httpService
        rebuildClient()
    }

    /**
     * Replaces mOkHttpClient with a fresh client built from the current service settings, so it
     * can be called again after those settings change; the service's timeout values are read as
     * milliseconds.
     */
    fun rebuildClient() {
        val builder = OkHttpClient.Builder()
        builder.followRedirects(true)
        builder.followSslRedirects(true)
        builder.connectTimeout(mHttpService.connectTimeout.toLong(), TimeUnit.MILLISECONDS)      //设置连接超时时间
        builder.readTimeout(mHttpService.readTimeout.toLong(), TimeUnit.MILLISECONDS)
        builder.writeTimeout(mHttpService.writeTimeout.toLong(), TimeUnit.MILLISECONDS)

        // dns
        val dns = mHttpService.dns
        // Without a service DNS, OkHttp's default resolver stays in place.
        if (dns != null) {
            builder.dns(ProxyDns(dns))
        }
        // retry on failure
        if (mHttpService.maxRetries > 0)
            builder.addInterceptor(RetryInterceptor(mHttpService.maxRetries))

        // The response cache lives in a "network" folder under the app cache dir, capped at 10 *
        // 1024 * 1024 = 10,485,760 bytes. MaxAgeInterceptor is a network interceptor and
        // TimeoutInterceptor an application interceptor, and both receive cacheExpiry.
        if (mHttpService.cacheExpiry > 0) {
            Log.d(TAG, "network cache filePath "+StorageDirs.getCacheDir(RuntimeInfo.getAppContext()))
            val cacheDir = File(StorageDirs.getCacheDir(RuntimeInfo.getAppContext()).toString(), "network")
            val cache = Cache(cacheDir, 10 * 1024 * 1024.toLong())
            builder.cache(cache).addNetworkInterceptor(MaxAgeInterceptor(mHttpService.cacheExpiry))
                .addInterceptor(TimeoutInterceptor(mHttpService.cacheExpiry))
        }

        // BASIC logs only the request and response lines, and sends them through HttpLogger.
        if (mHttpService.logEnabled) {
            val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger)
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
            builder.addInterceptor(httpLoggingInterceptor)
        }

        mOkHttpClient = builder.build()
    }


    /**
     * 同步执行某个request
     *
     * @param request httpRequest的代理
     * @return 将RequestImpl转换为HttpResponse
     * @see IResponse
     * @see ResponseImpl
     */
    fun <T> execute(request: RequestImpl<T>): IResponse<T>? {
        // Null means either a vetoed request or an exception thrown by execute. In the exception
        // case the response interceptors are never run, because toHttpResponse is not reached.
        if (!runRequestInterceptors(request)) {
            return null
        }
        request.call = buildCall(request)
        var response: ResponseImpl<T>? = null
        try {
            // Unlike enqueue, this path does no status-code check, so a 404 still comes back as a
            // ResponseImpl with code 404.
            response = toHttpResponse(request, request.call?.execute())
        } catch (e: Exception) {
            KLog.error(TAG, "execute onResponse()->  :HTTP ERROR  ", e)
        }
        return response
    }

    /**
     * 异步执行某个request
     *
     * @param callback          回调
     * @param requestImpl 网络请求
     */
    fun <T> enqueue(requestImpl: RequestImpl<T>, callback: ICallback<T>) {
        // A vetoed async request is reported through onError instead of being dropped silently.
        if (!runRequestInterceptors(requestImpl)) {
            callback.onError(requestImpl, Exception("requestInterceptors make this request stop "))
            return
        }
        requestImpl.call = buildCall(requestImpl)
        // OkHttp delivers CallbackAdapter's methods on its own dispatcher thread, not the
        // caller's.
        requestImpl.call?.enqueue(CallbackAdapter(requestImpl, callback))
    }


    /**
     * With a null response, the result keeps its defaults. Only the first value of each header
     * name is kept, so two Set-Cookie headers yield only the first. The body is stored unread.
     */
    private fun <T> toHttpResponse(requestImpl: RequestImpl<T>, response: Response?): ResponseImpl<T> {
        val result = ResponseImpl<T>(requestImpl.mResponseType)
        if (response != null) {
            result.code = response.code()
            result.responseBody = response.body()
            val headers = response.headers()
            if (headers != null) {
                val multimap = headers.toMultimap()
                if (multimap != null) {
                    for (entry in multimap.entries) {
                        result.headers.put(entry.key, entry.value[0])
                    }
                }
            }
        }
        runResponseInterceptors(requestImpl, result, null)
        return result
    }

    /**
     * Interceptors run in list order, and the first one returning false stops the rest. The
     * executed flag and the start time in callTimeout are set only when all of them pass.
     */
    private fun <T> runRequestInterceptors(requestImpl: RequestImpl<T>): Boolean {
        for (requestInterceptor in mHttpService.requestInterceptors) {
            if (!requestInterceptor.intercept(requestImpl)) {
                return false
            }
        }
        requestImpl.executed = true
        requestImpl.callTimeout = System.currentTimeMillis()
        Log.i(TAG, "Request = $requestImpl ")
        return true
    }

    /**
     * Elapsed time is now minus the start stored in callTimeout; for example, a start of 1000 and
     * an end of 1350 give 350 ms. On failure result is null and e carries the error.
     */
    private fun <T> runResponseInterceptors(requestImpl: RequestImpl<T>, result: ResponseImpl<*>?, e: IOException?) {
        for (responseInterceptor in mHttpService.responseInterceptors) {
            responseInterceptor.intercept(requestImpl, result, System.currentTimeMillis() - requestImpl.callTimeout, e)
        }
    }

    private fun <T> buildCall(requestImpl: RequestImpl<T>): Call {
        val request = Request.Builder()
        request.url(requestImpl.getUrl())
        val headers = requestImpl.headers
        if (headers != null) {
            val entries = headers.entries.mapNotNull { entry -> request.addHeader(entry.key, entry.value) }
        }
        // OkHttp's method() rejects a GET with a non-null body, so the body choice must fit the
        // method.
        request.method(requestImpl.method, buildRequestBody(requestImpl))
        val build = request.build()
        return mOkHttpClient.newCall(build)
    }

    /**
     * Body priority is multipart files, then form params, then tag as a raw body. With none of
     * these the result is null, a bodyless request. Progress wrapping applies only when a body
     * exists.
     */
    private fun <T> buildRequestBody(requestImpl: RequestImpl<T>): RequestBody? {
        var requestBody: RequestBody? = null
        if (requestImpl.multipartBodies != null) {
            requestBody = buildMultipartBody(requestImpl)
        } else if (requestImpl.params != null) {
            requestBody = buildFormBody(requestImpl)
        } else if (requestImpl.tag != null) {
            requestBody = buildBody(requestImpl)
        }
        return if (requestImpl.progressListener != null && requestBody != null) {
            ProgressRequestBody(requestBody, requestImpl.progressListener)
        } else {
            requestBody
        }
    }

    private fun buildFormBody(requestImpl: RequestImpl<*>): RequestBody {
        val formBuilder = FormBody.Builder()
        requestImpl.params?.entries?.forEach { entry ->
            formBuilder.add(entry.key, entry.value)
        }
        return formBuilder.build()
    }

    /**
     * If multiPartType does not parse, MediaType.parse gives null and the builder keeps OkHttp's
     * default multipart type. File parts are added first, then any params as plain text fields.
     */
    private fun buildMultipartBody(requestImpl: RequestImpl<*>): RequestBody {
        val builder = MultipartBody.Builder()
        val mediaType = MediaType.parse(requestImpl.multiPartType)
        if (mediaType != null) {
            builder.setType(mediaType)
        }
        requestImpl.multipartBodies?.forEach {
            builder.addFormDataPart(it.partName, it.fileName, RequestBody.create(MediaType.parse(it.contentType), it.file))
        }
        requestImpl.params?.entries?.forEach { entry ->
            builder.addFormDataPart(entry.key, entry.value)
        }
        return builder.build()
    }

    /**
     * An explicit Content-Type header on the request overrides each branch's default type. Strings
     * that parse as a JSON object or array get the JSON type, and other strings get plain text.
     */
    private fun buildBody(requestImpl: RequestImpl<*>): RequestBody {
        val requestBody: RequestBody
        val tag = requestImpl.tag
        val contentType = requestImpl.getHeader("Content-Type")
        var mediaType: MediaType? = null
        contentType?.let {
            mediaType = MediaType.parse(it)
        }
        requestBody = if (tag is String) {
            if (isJson(tag)) RequestBody.create(mediaType
                ?: JSON_TYPE, tag.toString()) else RequestBody.create(mediaType
                ?: PLAIN_TEXT_TYPE, tag)
        } else if (tag is ByteString) {
            RequestBody.create(mediaType ?: STREAM_TYPE, tag)
        } else if (tag is File) {
            RequestBody.create(mediaType ?: STREAM_TYPE, tag)
        } else if (tag is ByteArray) {
            RequestBody.create(mediaType ?: STREAM_TYPE, tag)
        } else if (tag is JSONObject || tag is JSONArray) {
            RequestBody.create(mediaType ?: JSON_TYPE, tag.toString())
        } else {
            // For any other tag type, toString() is sent with only the header's media type, which
            // may be null.
            RequestBody.create(mediaType, tag.toString())
        }
        return requestBody
    }

    /**
     * Tries an object first and then an array. For example, "[1,2]" fails as an object but parses
     * as an array, giving true; "abc" fails both, giving false.
     */
    private fun isJson(source: String): Boolean {
        var isJson = true
        try {
            JSONObject(source)
        } catch (e: Exception) {
            try {
                JSONArray(source)
            } catch (ex: Exception) {
                isJson = false
            }
        }
        return isJson
    }

    class CallbackAdapter<T>(
        private val requestImpl: RequestImpl<T>,
        private val callback: ICallback<T>
    ) : Callback {

        override fun onResponse(call: Call, response: Response) {
            val result = toHttpResponse(requestImpl, response)
            Log.i(tag, "onResponse = $result")
            // Response interceptors have already seen the result by now. A 404, for example,
            // reaches onError with the message "HTTP ERROR CODE 404".
            if (result.code in 200..299) {
                callback.onResponse(result)
            } else {
                callback.onError(requestImpl, Exception("HTTP ERROR CODE " + result.code))
            }
        }

        /**
         * Response interceptors get a null result plus the exception before the caller's onError
         * runs.
         */
        override fun onFailure(call: Call, requestE: IOException) {
            Log.w(tag, "onFailure =  $requestImpl Error  = ${requestE?.message}")
            runResponseInterceptors(requestImpl, null, requestE)
            callback.onError(requestImpl, requestE)
        }
    }

    /**
     * Routes OkHttp log lines into KLog under the "HttpLog" tag.
     */
    object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            KLog.info("HttpLog", " $message")
        }
    }
}
