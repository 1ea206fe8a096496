/*
 * Wraps an OkHttp RequestBody so that each chunk written to the network sink is reported to an
 * optional IProgressListener as the total length and the bytes written so far. The content type
 * and length come from the wrapped body.
 */
package tv.athena.http

import android.util.Log
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink
import tv.athena.http.api.callback.IProgressListener

class ProgressRequestBody(private val requestBody: RequestBody, val progressListener: IProgressListener?) : RequestBody() {

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        // A new wrapper for each writeTo: a retried request writes the body again to a new sink.
        val bufferedSink = Okio.buffer(wrapSink(sink))
        requestBody.writeTo(bufferedSink)
        // The flush pushes buffered bytes through the forwarding sink, so they are written and
        // counted before writeTo returns.
        bufferedSink.flush()
    }

    override fun contentLength(): Long = requestBody.contentLength()

    private fun wrapSink(sink: Sink): Sink = object : ForwardingSink(sink) {
        private var bytesWritten: Long = 0
        private var contentLength: Long = 0

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            // The length is fetched on the first write. If it is 0 it is fetched again on each
            // write. For example, a 1000-byte body written as 600 then 400 bytes reports (1000,
            // 600) and then (1000, 1000).
            if (contentLength == 0L) {
                contentLength = this@ProgressRequestBody.contentLength()
                Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : $contentLength")
            }
            bytesWritten += byteCount
            progressListener?.onProgressChange(contentLength, bytesWritten)
        }
    }
}
