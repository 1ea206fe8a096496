/* Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): starts sliced uploads. */
package com.tencent.cos.xml.transfer

import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.transfer.a.a_2

class TransferManager(private val service: CosXmlService, private val config: TransferConfig) {

    /** Starts the sliced upload of [srcPath] as [cosPath]; [uploadId] resumes nothing here. */
    fun a(bucket: String, cosPath: String, srcPath: String, uploadId: String?, signer: a_2): COSXMLUploadTask =
        COSXMLUploadTask(service, config, bucket, cosPath, srcPath, signer).also { it.start() }
}
