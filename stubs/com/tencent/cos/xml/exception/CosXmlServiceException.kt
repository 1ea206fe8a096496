/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): a failure the storage answered with. */
package com.tencent.cos.xml.exception

class CosXmlServiceException(val httpMessage: String) : Exception(httpMessage) {
    val errorMessage: String get() = httpMessage
}
