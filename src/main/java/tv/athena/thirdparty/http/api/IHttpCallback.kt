/*
 * Receives a request's status code and body, or its failure.
 */
package tv.athena.thirdparty.http.api

interface IHttpCallback {
    fun onSuccess(statusCode: Int, body: String)
    fun onFail(message: String, throwable: Throwable?)
}
