/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): a failure on this side. */
package com.tencent.cos.xml.exception

class CosXmlClientException(message: String) : Exception(message)
