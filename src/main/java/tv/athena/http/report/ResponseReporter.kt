/*
 * Response interceptor that logs and reports each finished request's status code, its URL without
 * the query, and its cost. The work runs inside a task built by TaskBuilder and started with
 * execute().
 */
package tv.athena.http.report

import android.util.Log
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IResponseInterceptor
import tv.athena.util.stats.TaskDispatcher
import tv.athena.util.taskexecutor.TaskBuilder

class ResponseReporter : IResponseInterceptor {
    var requestCount = 0
        private set

    override fun intercept(request: IRequest<*>, response: IResponse<*>?, cost: Long, e: Throwable?) {
        TaskBuilder {
            // When the response is missing, as on a failed call, the status code is reported as
            // "-1".
            val statusCode = if (response?.getStatusCode() != null) response.getStatusCode().toString() else "-1"
            val qIndex: Int
            var url = request.getUrl() ?: "unKnow"
            if(url.contains("?")){
                qIndex = url.indexOf("?")
                url = url.substring(0, qIndex)
            }

            Log.d("HttpReport", "sCode : $requestCount ," + "url : " + url + "---> statusCode : " + statusCode + "  --->cost : " + cost)
            TaskDispatcher.reportReturnCode(requestCount, url, cost, statusCode)
        }.execute()
    }
}
