/*
 * Holds a response's status code, headers and raw OkHttp body, and turns the body into the type
 * given at construction when getBody is called. A String or InputStream type gets the text or byte
 * stream directly, and any other type is decoded from the text by MessageCodec.
 */
package tv.athena.http

import java.io.InputStream
import java.lang.reflect.Type
import java.util.LinkedHashMap
import okhttp3.ResponseBody
import tv.athena.http.api.IResponse
import tv.athena.util.MessageCodec

class ResponseImpl<T>(
    private val mResponseType: Type
) : IResponse<T> {
    var code: Int? = -1
    var headers: MutableMap<String, String> = LinkedHashMap()
        private set
    private var bodyLoaded = false
    private var body: String? = null
    var responseBody: ResponseBody? = null

    /**
     * Any exception during conversion makes this return null, including a null body text reaching
     * the non-null assertion before decode.
     */
    override fun getBody(): T? {
        return try {
            when {
                mResponseType is Class<*> && String::class.java.isAssignableFrom(mResponseType) -> {
                    readBody()
                }
                mResponseType is Class<*> && InputStream::class.java.isAssignableFrom(mResponseType) -> {
                    // The stream comes straight from the body and is not cached, so this path and
                    // readBody compete for the same one-shot content.
                    responseBody?.byteStream()
                }
                else -> {
                    MessageCodec.decode(readBody()!!, mResponseType)
                }
            } as T?
        } catch (e: Exception) {
            null
        }
    }

    fun readBody(): String? {
        // ResponseBody.string reads the content once, so the text is cached. After an empty read,
        // bodyLoaded keeps it from reading again.
        if (!bodyLoaded && (body.isNullOrEmpty())) {
            body = responseBody?.string()
            bodyLoaded = true
        }
        return body
    }

    override fun getStatusCode(): Int {
        // A null code is reported as -1, the same as the initial value.
        return code ?: -1
    }

    override fun getHeader(key: String): String? {
        return headers[key]
    }

    override fun toString(): String {
        return "ResponseImpl(mCode=$code, mHeaders=$headers)"
    }


}
