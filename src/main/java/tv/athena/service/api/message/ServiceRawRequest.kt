/*
 * Event message with a server name, function name and raw byte payload; the app id is private.
 */
package tv.athena.service.api.message

import tv.athena.core.event.EventMessage

class ServiceRawRequest constructor(
    private val appId: Long,
    val serverName: String,
    val funcName: String,
    val message: ByteArray
) : EventMessage {

}
