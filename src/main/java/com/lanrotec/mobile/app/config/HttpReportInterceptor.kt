/*
 * A response interceptor that sends each HTTP result to the IHiido return-code report and writes a
 * log line for it.
 */
package com.lanrotec.mobile.app.config

import com.fentezo.hagotv.hiido.api.IHiido
import tv.athena.core.axis.AxisCenter
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.klog.api.KLog

/**
 * Reports the status code and cost of each HTTP response to Hiido, keyed by the URL without its query.
 */
class HttpReportInterceptor : IResponseInterceptor {

    override fun intercept(
        request: IRequest<*>,
        response: IResponse<*>?,
        cost: Long,
        error: Throwable?
    ) {
        // When there is no response object, status "-1" is reported so the call is still counted.
        val statusCode = if (response == null) {
            "-1"
        } else {
            response.getStatusCode().toString()
        }
        val requestUrl =request.getUrl()
        // The query is dropped so that calls to one endpoint share a key. For example, "/a?b=1"
        // becomes "/a", and a null URL becomes "unKnow".
        val urlKey = requestUrl?.let {
            val splitIndex = it.indexOf("?")
            if (it.contains("?")) {
                requestUrl.substring(0, splitIndex)
            } else {
                requestUrl
            }
        } ?: "unKnow"

        // This throws if IHiido is not registered, so the service must exist before any response
        // arrives.
        AxisCenter.getService(IHiido::class.java)!!
            .reportMatrixReturnCode(50114, urlKey, cost, statusCode)
        KLog.info("HttpReport", "url : $urlKey---> statusCode : $statusCode  --->cost : $cost");
    }

    companion object
}
