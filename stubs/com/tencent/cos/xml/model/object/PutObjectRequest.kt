/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): upload of one file as one object. */
package com.tencent.cos.xml.model.`object`

import com.tencent.cos.xml.model.CosXmlRequest

class PutObjectRequest(val bucket: String, val cosPath: String, val srcPath: String) : CosXmlRequest("PUT") {

    /** Sets a request header. */
    fun a(key: String, value: String, encode: Boolean) {
        headers[key] = value
    }
}
