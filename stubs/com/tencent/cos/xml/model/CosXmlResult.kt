/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): the answer to a request. */
package com.tencent.cos.xml.model

open class CosXmlResult {
    var httpCode = 0
    var accessUrl = ""

    /** A readable account of the result. */
    fun a(): String = "$httpCode $accessUrl"
}
