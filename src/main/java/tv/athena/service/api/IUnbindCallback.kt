/*
 * Callback for an unbind request: a result with a text app id, code and description, or a failure.
 */
package tv.athena.service.api

interface IUnbindCallback {
    fun onUnbindResult(
        appId: String,
        resultCode: Int,
        description: String
    )

    fun onUnbindFail(
        result: ServiceFailResult,
        exception: java.lang.Exception?
    )
}
