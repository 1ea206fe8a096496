/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): upload progress, in bytes. */
package com.tencent.cos.xml.listener

interface CosXmlProgressListener {
    fun onProgress(complete: Long, total: Long)
}
