/*
 * Forwards request and response monitoring events to a settable MonitorCallback, passing arguments
 * through in order; while callback is null, both calls do nothing.
 */
package tv.athena.util.monitor

object ReportMonitor {

    var callback: MonitorCallback? = null

    /**
     * 埋点
     */
    @JvmStatic
    fun request(key: Int, uri: String,  reqContext: String) {
        callback?.onRequest(key, uri, reqContext)
    }

    /**
     * 返回 statusCode
     */
    @JvmStatic
    fun response(responseCode: Int, reqContext: String, respCode: String) {
        callback?.onResponse(responseCode, reqContext, respCode)
    }
}
