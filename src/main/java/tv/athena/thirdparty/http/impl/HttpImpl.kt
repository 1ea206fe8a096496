/*
 * Implements IHttp on top of the platform HTTP service. Each call gets IHttpService from
 * AxisCenter and creates a RequestService proxy from it. It then builds a GET or POST request and
 * enqueues it with an adapter that turns the service's callback into IHttpCallback calls.
 * initialize does no work.
 */
package tv.athena.thirdparty.http.impl

import tv.athena.core.axis.AxisCenter
import tv.athena.core.axis.AxisInitializer
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.annotations.Get
import tv.athena.http.api.annotations.Post
import tv.athena.http.api.annotations.PostParamMap
import tv.athena.http.api.annotations.Url
import tv.athena.http.api.callback.ICallback
import tv.athena.thirdparty.http.api.IHttp
import tv.athena.thirdparty.http.api.IHttpCallback

class HttpImpl : AxisInitializer, IHttp {

    override fun initialize() {
    }

    override fun requestGet(targetUrl: String, callback: IHttpCallback) {
        // If AxisCenter has no IHttpService, the safe-call chain stops here and the callback is
        // never called.
        AxisCenter.getService(IHttpService::class.java)?.create(RequestService::class.java)
            ?.getRequest(targetUrl)?.enqueue(HttpGetCallback(callback))
    }

    override fun requestPost(
        targetUrl: String,
        postParams: Map<String, String>,
        callback: IHttpCallback
    ) {
        AxisCenter.getService(IHttpService::class.java)?.create(RequestService::class.java)
            ?.postRequest(targetUrl, postParams)?.enqueue(HttpPostCallback(callback))
    }

    /**
     * Sends errors to onFail with a fixed message. Responses go to onSuccess with whatever status
     * code they carry.
     */
    class HttpGetCallback(private var callback: IHttpCallback) : ICallback<String> {
        override fun onError(request: IRequest<String>, e: Throwable) {
            callback.onFail("requestByGet fail", e)
        }

        override fun onResponse(response: IResponse<String>) {
            // A null body is passed on as an empty string, so onSuccess always gets a non-null
            // body.
            callback.onSuccess(response.getStatusCode(), response.getBody() ?: "")
        }
    }

    class HttpPostCallback(private var callback: IHttpCallback) : ICallback<String> {
        override fun onError(request: IRequest<String>, e: Throwable) {
            callback.onFail("requestByGet fail", e)
        }

        override fun onResponse(response: IResponse<String>) {
            callback.onSuccess(response.getStatusCode(), response.getBody() ?: "")
        }
    }

    internal interface RequestService {
        @Get
        fun getRequest(@Url targetUrl: String): IRequest<String>

        @Post
        fun postRequest(
            @Url targetUrl: String,
            @PostParamMap postParams: Map<String, String>
        ): IRequest<String>
    }
}
