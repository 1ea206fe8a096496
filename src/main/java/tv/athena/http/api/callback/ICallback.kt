/*
 * Receives an asynchronous request's outcome: either the failure along with its request, or the
 * response.
 */
package tv.athena.http.api.callback

import java.io.IOException
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse

interface ICallback<T> {
    fun onError(request: IRequest<T>, e: Throwable)

    @Throws(IOException::class)
    fun onResponse(response: IResponse<T>)
}
