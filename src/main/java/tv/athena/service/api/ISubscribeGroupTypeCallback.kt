package tv.athena.service.api

/**
 * Result of subscribing to or unsubscribing from broadcast groups.
 */
interface ISubscribeGroupTypeCallback {
    fun onSuccess(context: String, resultCode: Int)

    fun onFail(result: ServiceFailResult, e: Exception?)
}
