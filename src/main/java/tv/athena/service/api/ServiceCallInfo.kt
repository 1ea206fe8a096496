/*
 * Carries the context, result code, description and server headers of a successful bind, as given
 * to IBindCallback.onBindSuccess; no field is readable from outside.
 */
package tv.athena.service.api

class ServiceCallInfo constructor(context: String, resultCode: Int, descption: String, serverHeader: Map<String, String>) {
    private val context: String
    private val resultCode: Int
    private val description: String
    private val serverHeader: Map<String, String>

    init {
        this.context = context
        this.resultCode = resultCode
        this.description = descption
        this.serverHeader = serverHeader
    }

}
