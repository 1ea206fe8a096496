package tv.athena.service.api.message

import tv.athena.core.event.EventMessage

/**
 * Like ServiceRequest but without uid or requestId; appId has no getter.
 */
class ServiceRawRequest constructor(
    private val appId: Long,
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
