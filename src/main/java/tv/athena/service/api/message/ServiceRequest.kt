package tv.athena.service.api.message

import tv.athena.core.event.EventMessage

/**
 * appId, uid and requestId have no getters; only serverName, funcName and message are readable.
 */
class ServiceRequest constructor(
    private val appId: Long,
    private val uid: Long,
    private val requestId: Long,
    private val serverName: String,
    private val funcName: String,
    private val message: ByteArray
) : EventMessage {

    fun getServerName() : String{
        return serverName
    }

    fun getFuncName() : String {
        return funcName
    }

    fun getMessage(): ByteArray{
        return message
    }

}
