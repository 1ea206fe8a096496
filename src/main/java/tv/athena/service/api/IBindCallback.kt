/*
 * Callback for a bind request: a raw result code, a failure with an optional exception, or success
 * with call info.
 */
package tv.athena.service.api

interface IBindCallback {
    fun onBindResult(
        appId: Long,
        resultCode: Int,
        description: String
    )

    fun onBindFail(
        result: ServiceFailResult,
        exception: java.lang.Exception?
    )

    fun onBindSuccess(info: ServiceCallInfo)
}
