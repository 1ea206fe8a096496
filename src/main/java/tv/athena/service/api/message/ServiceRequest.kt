/*
 * Event message like ServiceRawRequest plus a private uid and request id, exposing server name,
 * function name and bytes.
 */
package tv.athena.service.api.message

import tv.athena.core.event.EventMessage

class ServiceRequest constructor(
    private val appId: Long,
    private val uid: Long,
    private val requestId: Long,
    val serverName: String,
    val funcName: String,
    val message: ByteArray
) : EventMessage {

}
