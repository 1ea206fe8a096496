/*
 * Holds the state of one request (URL, method, headers, params, multipart parts, progress listener
 * and response type), filled through with-style setters that return this. The request is run
 * through HttpManager, synchronously by execute or with a callback by enqueue. isExecuted,
 * isCanceled and cancel read the stored okhttp3 Call. While the Call is null they report false or
 * do nothing. The headers, params and multipart collections are created on the first non-null
 * addition, so a request that never gets one keeps null there.
 */
package tv.athena.http

import java.io.IOException
import java.lang.reflect.Type
import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

class RequestImpl<T> : IUpLoadRequest<T> {

    var mUrl = ""
        private set
    var method = "GET"
        private set
    var headers: MutableMap<String, String>? = null
        private set
    var params: MutableMap<String, String>? = null
        private set
    /**
     * A plain field, separate from isExecuted, which asks the Call instead. toString prints this
     * field.
     */
    var executed: Boolean = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     * HttpServiceImpl assigns it right after RequestBuilder.build.
     */
    lateinit var mResponseType: Type
    var call: okhttp3.Call? = null
    var tag: Any? = null
    var progressListener: IProgressListener? = null //监听器
        private set
    var multipartBodies: MutableList<IMultipartBody>? = null //表格格式参数集合
        private set
    var multiPartType: String? = null
        private set
    var callTimeout: Long = 0

    /**
     * Forwards to addHeaders, so these entries are merged into the headers map and a null map is
     * ignored.
     */
    override fun setParams(params: MutableMap<String, String>?): IRequest<T> {
        return addHeaders(params)
    }

    override fun getUrl(): String {
        return mUrl
    }

    override fun isExecuted(): Boolean {
        return call?.isExecuted() ?: false
    }

    override fun isCanceled(): Boolean {
        //返回调用真实的情况
        return call?.isCanceled() ?: false
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun execute(): IResponse<T> {
        // A null result from HttpManager.execute becomes an IOException that names the URL.
        return HttpManager.execute(this) ?: throw IOException("request failed: $mUrl")
    }

    override fun enqueue(callback: ICallback<T>) {
        HttpManager.enqueue(this, callback)
    }


    fun withUrl(url: String): RequestImpl<T> {
        this.mUrl = url
        return this
    }

    fun withMethod(method: String): RequestImpl<T> {
        this.method = method
        return this
    }

    /**
     * 批量添加头信息
     *
     * @param headers
     * @return
     */
    fun addHeaders(headers: Map<String, String>?): RequestImpl<T> {
        // A null map leaves headers untouched. For a key already present, putAll replaces the old
        // value, so the later call wins.
        headers?.let {
            ensureHeaders()
            this.headers?.putAll(it)
        }
        return this
    }

    /**
     * 获取单个请求头
     *
     * @param name
     * @return
     */
    fun getHeader(name: String): String? {
        return headers?.get(name)
    }

    /**
     * 添加单个请求头
     *
     * @param name
     * @param value
     * @return
     */
    fun addHeader(name: String, value: String?): RequestImpl<T> {
        // A null value is skipped, so it neither adds the header nor removes an existing one.
        value?.let {
            ensureHeaders()
            headers?.put(name, it)
        }
        return this
    }

    /**
     * 批量添加可以组成query的查询参数
     *
     * @param params
     * @return
     */
    fun addParams(params: Map<String, String>?): RequestImpl<T> {
        params?.let {
            ensureParams()
            this.params?.putAll(it)
        }
        return this
    }

    /**
     * 添加可以组成query的查询参数
     *
     * @param name
     * @param value
     * @return
     */
    fun addParam(name: String, value: String?): RequestImpl<T> {
        value?.let {
            ensureParams()
            this.params?.put(name, it);
        }
        return this;
    }


    /**
     * 添加一个或者多个post请求的参数
     *
     * @param args
     * @return
     */
    fun addMultipartBody(args: IMultipartBody): RequestImpl<T> {
        // The list is created on first use, so the getter returns null until a part is added.
        if (multipartBodies == null) {
            multipartBodies = ArrayList()
        }
        multipartBodies?.add(args)
        return this
    }

    /**
     * 添加一个或者多个post请求的参数
     *
     * @param args
     * @return
     */
    fun addMultipartBodies(args: List<IMultipartBody>): RequestImpl<T> {
        if (multipartBodies == null) {
            multipartBodies = ArrayList()
        }
        multipartBodies?.addAll(args)
        return this
    }

    /**
     * 设置进度条回调监听器
     *
     * @param progressListener 监听器
     * @return
     */
    fun withProgressListener(progressListener: IProgressListener): RequestImpl<T> {
        this.progressListener = progressListener
        return this
    }

    /**
     * 设置post请求数据格式
     *
     * @param multiPartType
     * @return
     */
    fun withMultiPartType(multiPartType: String): RequestImpl<T> {
        this.multiPartType = multiPartType
        return this
    }

    override fun setProgressListener(progressListener: IProgressListener): IRequest<T> {
        return withProgressListener(progressListener)
    }


    /**
     * LinkedHashMap keeps insertion order, so headers keep the order they were added in.
     */
    private fun ensureHeaders() {
        if (headers == null) {
            headers = LinkedHashMap()
        }
    }

    private fun ensureParams() {
        if (params == null) {
            params = LinkedHashMap()
        }
    }


    override fun toString(): String {
        return "RequestImpl(mUrl='$mUrl', mMethod='$method', mHeaders=$headers, mParams=$params, mIsExecuted=$executed,  mMultiPartType=$multiPartType)"
    }


}
