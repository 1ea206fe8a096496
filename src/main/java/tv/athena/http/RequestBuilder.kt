package tv.athena.http

import android.util.Log
import java.net.URLEncoder
import tv.athena.http.api.IMultipartBody

/**
 * Each build call appends to the same URL and query buffers, so one builder yields one request.
 */
class RequestBuilder<T> {


    private var url: String? = null

    private var baseUrl = ""

    private val request: RequestImpl<T> = RequestImpl()
    private val mUrlBuilder = StringBuilder()
    private val queryBuilder = StringBuilder()


    /**
     * 设置URL
     *
     * @param url
     * @return
     */
    fun setUrl(url: String) {
        // When set, this URL replaces baseUrl entirely in buildUrl rather than being joined to it.
        this.url = url
    }

    /**
     * 添加参数项
     *
     * @param args
     * @return
     */
    fun addMultipartBody(args: IMultipartBody): RequestBuilder<T> {
        request.addMultipartBody(args)
        return this
    }

    /**
     * 添加参数项
     *
     * @param args
     * @return
     */
    fun addMultipartBodies(args: List<IMultipartBody>): RequestBuilder<T> {
        request.addMultipartBodies(args)
        return this
    }

    /**
     * 批量添加query查询参数
     *
     * @param params
     * @return
     */
    fun addQueryParams(params: Map<String, String>): RequestBuilder<T> {
        params.entries.map {
            // Values are URL-encoded. Every pair ends with '&', and buildUrl drops the last one.
            queryBuilder.append(it.key).append("=").append(URLEncoder.encode(it.value, "UTF-8")).append("&")
        }
        return this

    }

    /**
     * 添加一个query查询参数
     *
     * @param name
     * @param value
     * @return
     */
    fun addQueryParam(name: String, value: String): RequestBuilder<T> {
        queryBuilder.append(name).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
        return this;
    }

    /**
     * 批量添加query查询参数
     *
     * @param params
     * @return
     */
    fun addParams(params: Map<String, String>): RequestBuilder<T> {
        request.addParams(params)
        return this
    }


    /**
     * 添加一个参数
     *
     * @param name
     * @param value
     * @return
     */
    fun addParam(name: String, value: String): RequestBuilder<T> {
        request.addParam(name, value)
        return this
    }

    /**
     * 设置请求的基础Url，
     *
     * @param url  基础Url
     * @return RequestBuilder
     */
    fun setBaseUrl(url: String): RequestBuilder<T> {
        Log.e("HttpService:", "builder   --url:" + url)
        baseUrl = url
        return this
    }

    /**
     * 批量添加Header
     *
     * @param headers
     * @return RequestBuilder
     */
    fun addHeaders(headers: Map<String, String>): RequestBuilder<T> {
        request.addHeaders(headers)
        return this
    }

    /**
     * 添加单个Header
     *
     * @param key
     * @param value
     * @return RequestBuilder
     */
    fun addHeader(key: String, value: String): RequestBuilder<T> {
        request.addHeader(key, value)
        return this
    }

    /**
     * 设置http请求方式
     *
     * @param method 请求方法
     * @return RequestBuilder
     */
    fun setMethod(method: String): RequestBuilder<T> {
        request.withMethod(method)
        return this
    }

    /**
     * 设置http请求携带的数据格式
     *
     * @param multiPartType 数据格式
     * @return RequestBuilder
     */
    fun setMultiPartType(multiPartType: String): RequestBuilder<T> {
        request.withMultiPartType(multiPartType)
        return this
    }

    /**
     * 请求体的内容
     *
     * @param body 请求体
     * @return RequestBuilder
     */
    fun setBody(body: Any): RequestBuilder<T> {
        // The body is kept in the request's tag, because RequestImpl has no separate body field.
        request.tag = body
        return this
    }

    /**
     * 建立一个请求
     *
     * @return Request具体的请求对象
     */
    fun build(): RequestImpl<T> {
        request.withUrl(buildUrl())
        return request
    }


    /**
     * 获取完整的URL path
     *
     * @return
     */
    private fun buildUrl(): String {

        mUrlBuilder.apply {

            if (url != null) {
                append(url)
            } else {
                append(baseUrl)
            }

            if (queryBuilder.isNotEmpty()) {
                // '?' is added only when the URL has none yet.
                if (!contains("?")) {
                    append("?")
                }
                // This removes the trailing '&' from queryBuilder itself, not from a copy.
                append(queryBuilder.deleteCharAt(queryBuilder.length - 1))
            }
        }
        return mUrlBuilder.toString()
    }
}
