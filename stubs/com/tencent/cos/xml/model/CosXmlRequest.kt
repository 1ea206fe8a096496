/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): one request to the storage. */
package com.tencent.cos.xml.model

open class CosXmlRequest(private val method: String) {

    val headers = HashMap<String, String>()

    /** The request's HTTP method. */
    fun a(): String = method
}
