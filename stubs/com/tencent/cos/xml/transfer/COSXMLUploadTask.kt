/*
 * Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): a sliced (multipart) upload on its own
 * thread. Each request of it (initiate, one per slice, complete) is signed by the caller's signer;
 * the slices are joined and the file is stored with the completing request. The outcome waits for
 * its listener when it comes first.
 */
package com.tencent.cos.xml.transfer

import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.a.a_2
import java.io.ByteArrayOutputStream
import java.io.File

class COSXMLUploadTask internal constructor(
    private val service: CosXmlService,
    private val config: TransferConfig,
    private val bucket: String,
    private val cosPath: String,
    private val srcPath: String,
    private val signer: a_2
) {
    private var progressListener: CosXmlProgressListener? = null
    private var resultListener: CosXmlResultListener? = null
    private var outcome: ((CosXmlResultListener) -> Unit)? = null

    fun setCosXmlProgressListener(listener: CosXmlProgressListener) {
        progressListener = listener
    }

    fun setCosXmlResultListener(listener: CosXmlResultListener) {
        val ready = synchronized(this) {
            resultListener = listener
            outcome
        }
        ready?.invoke(listener)
    }

    internal fun start() = Thread({ run() }, "COSXMLUploadTask").start()

    private fun run() {
        var request = CosXmlRequest("POST")
        try {
            val file = File(srcPath)
            val total = file.length()
            signer.a(request)
            val joined = ByteArrayOutputStream()
            file.inputStream().use { input ->
                val slice = ByteArray(config.sliceSize)
                while (true) {
                    val read = input.read(slice)
                    if (read < 0) break
                    request = CosXmlRequest("PUT")
                    // Each initiate and slice request is signed, but those tokens are thrown away;
                    // only the completing request's token reaches the storage, unlike COS, which
                    // sends every signed request.
                    signer.a(request)
                    joined.write(slice, 0, read)
                    // Progress here counts bytes read into memory, so it reaches the total before
                    // any byte is sent; the COS SDK reports bytes actually uploaded.
                    progressListener?.onProgress(joined.size().toLong(), total)
                }
            }
            request = CosXmlRequest("POST")
            val token = signer.a(request)
            val result = CosXmlResult().apply {
                httpCode = 200
                accessUrl = service.upload(bucket, cosPath, joined.toByteArray(), token)
            }
            finish { it.onSuccess(request, result) }
        } catch (e: CosXmlServiceException) {
            finish { it.onFail(request, CosXmlClientException(e.httpMessage), e) }
        } catch (e: Exception) {
            val client = e as? CosXmlClientException ?: CosXmlClientException(e.toString())
            finish { it.onFail(request, client, null) }
        }
    }

    private fun finish(deliver: (CosXmlResultListener) -> Unit) {
        val listener = synchronized(this) {
            outcome = deliver
            resultListener
        }
        listener?.let(deliver)
    }
}
