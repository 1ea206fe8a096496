/*
 * Wraps the outcome of a successful message call, as passed to IMessageCallback.onMessageSuccess.
 * It pairs the typed protobuf response with the server's context, result code, description, server
 * name and headers.
 */
package tv.athena.service.api

import com.google.protobuf.nano.MessageNano

/**
 * Only funcName and message can be read. context, resultCode, description, serverName and
 * serverHeader are stored but cannot be read from outside.
 */
class MessageResult<T : MessageNano> constructor(   context: String,
                                                    resultCode: Int,
                                                    descption: String,
                                                    serverName: String,
                                                    funcName: String,
                                                    message: T,
                                                    serverHeader: Map<String, String> ) {

    private val context: String
    private val resultCode: Int
    private val description: String
    private val serverName: String
    val funcName: String
    val message: T
    /**
     * The map reference is stored as given, so later changes the caller makes to that map show
     * through.
     */
    private val serverHeader: Map<String, String>

    /**
     * Copies each constructor parameter into its field; the parameter spelled descption is stored
     * as description.
     */
    init {
        this.context = context
        this.resultCode = resultCode
        this.description = descption
        this.serverName = serverName
        this.funcName = funcName
        this.message = message
        this.serverHeader = serverHeader
    }
}
