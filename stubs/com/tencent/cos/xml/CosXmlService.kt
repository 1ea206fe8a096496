/*
 * Stand-in for the Tencent COS SDK (see CosXmlServiceConfig): the client. An object is sent as a
 * multipart upload to the bucket's host, http://<bucket>.cos.<region>.example/upload, which the
 * HTTP server stand-in answers when it runs; the answer names the file's URL, kept as the access
 * URL without its scheme, as COS gives it. Like COS, it takes only a token that the app's server
 * (the backend stand-in) issued for that object.
 */
package com.tencent.cos.xml

import android.content.Context
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.model.`object`.PutObjectResult
import org.json.JSONObject
import svcbackend.UploadService
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

class CosXmlService(context: Context, private val config: CosXmlServiceConfig) {

    fun putObject(request: PutObjectRequest): PutObjectResult {
        val content = try {
            File(request.srcPath).readBytes()
        } catch (e: IOException) {
            throw CosXmlClientException("cannot read ${request.srcPath}: ${e.message}")
        }
        return PutObjectResult().apply {
            httpCode = 200
            accessUrl = upload(request.bucket, request.cosPath, content, request.headers["Authorization"].orEmpty())
        }
    }

    /** Stores [content] as [cosPath] of [bucket]; its access URL. */
    internal fun upload(bucket: String, cosPath: String, content: ByteArray, authorization: String): String {
        if (UploadService.fileOf(authorization) != cosPath) {
            throw CosXmlServiceException("403 Forbidden: no token for $cosPath")
        }
        val host = "${bucket.lowercase().replace('_', '-')}.cos.${config.region}.example"
        val boundary = UUID.randomUUID().toString()
        try {
            val connection = URL("http://$host/upload").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Authorization", authorization)
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            connection.outputStream.use {
                it.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"$cosPath\"\r\n\r\n".toByteArray())
                it.write(content)
                it.write("\r\n--$boundary--\r\n".toByteArray())
            }
            if (connection.responseCode !in 200..299) {
                throw CosXmlServiceException(connection.responseMessage ?: "HTTP ${connection.responseCode}")
            }
            val answer = JSONObject(connection.inputStream.use { String(it.readBytes()) })
            return answer.getJSONObject("data").getJSONObject("files").getString(cosPath).substringAfter("://")
        } catch (e: IOException) {
            throw CosXmlClientException("upload of $cosPath failed: ${e.message}")
        }
    }
}
