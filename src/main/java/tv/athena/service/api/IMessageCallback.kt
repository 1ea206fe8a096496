/*
 * Callback for a protobuf nano request: it reports a failure or a typed result, and get returns a
 * T.
 */
package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

interface IMessageCallback<T : MessageNano> {
    fun onMessageFail(
        result: ServiceFailResult,
        exception: java.lang.Exception?
    )

    fun onMessageSuccess(result: MessageResult<T>)

    fun get() : T
}
