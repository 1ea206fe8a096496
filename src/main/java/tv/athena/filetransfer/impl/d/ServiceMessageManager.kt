/*
 * Service-side counterpart of ClientMessageManager. It decodes client Messages into pause, cancel
 * and resume calls or new tasks for DownloadManager. As the ResponseSink, it encodes task events
 * back into Bundles. Replies go to the replyTo of the most recently dispatched message only. The
 * code travels in bundle key bundle_respond3 rather than Message.what, matching how handleResponse
 * reads it.
 */
package tv.athena.filetransfer.impl.d

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.a.ResponseSink
import tv.athena.filetransfer.impl.a.ServiceCallback
import tv.athena.filetransfer.impl.b.FileTransferTask
import tv.athena.filetransfer.impl.download.DownloadManager
import tv.athena.klog.api.KLog

class ServiceMessageManager(callback: ServiceCallback) : ResponseSink {
    /**
     * This manager is passed in as the ResponseSink, so DownloadManager's events come back through
     * send.
     */
    private var downloadManager: DownloadManager? = DownloadManager(callback, this)
    private var replyTo: Messenger? = null

    fun dispatchMessage(msg: Message?) {
        msg?.let {
            // Overwritten by every message; send has no target until the first message arrives.
            replyTo = msg.replyTo
            KLog.error("ServiceMessageManager", "---------${msg.what}")
            val bundle = msg.data
            when (msg.what) {
                1003 -> {
                    downloadManager?.pause(bundle.getString("url"))
                }

                1004 -> {
                    downloadManager?.cancel(bundle.getString("url"))
                }

                1008 -> {
                    downloadManager?.resume(bundle.getString("url"))
                }

                2001 -> {
                    // The class loader must be set before getParcelable so the bundle can
                    // unmarshal DownloadInfo.
                    bundle.classLoader = DownloadInfo::class.java.classLoader
                    val downlaodInfo: DownloadInfo = bundle.getParcelable<Parcelable>("download_info") as DownloadInfo
                    KLog.error("ServiceMessageManager", downlaodInfo.url)
                    // The task starts with status 1001, and its type equals the message code.
                    downloadManager?.enqueue(FileTransferTask(downlaodInfo.url,
                            1001, 2001, downlaodInfo))
                }

                2002 -> {
                    bundle.classLoader = UploadInfo::class.java.classLoader
                    val uploadInfo: UploadInfo = bundle.getParcelable<Parcelable>("upload_info") as UploadInfo
                    KLog.error("ServiceMessageManager", "upload url-----:${uploadInfo.url}")
                    // Upload tasks also go to downloadManager, with type 2002 and only uploadInfo
                    // set.
                    downloadManager?.enqueue(FileTransferTask(uploadInfo.url,
                            1001, 2002, null, uploadInfo))
                }
            }
        }
    }

    override fun send(url: String, what: Int, msg: Any) {
        val bundle = Bundle()
        bundle.putString("bundle_respond1", url)
        bundle.putInt("bundle_respond3", what)
        // The payload type follows the code: Boolean for 1001/1003/1004, String for 1006/1007, Int
        // for 1005. Other codes carry only url and code. A mismatched msg type throws
        // ClassCastException before the try.
        when (what) {
            1001, 1003, 1004 -> bundle.putBoolean("bundle_respond_msg", msg as Boolean)
            1006, 1007 -> bundle.putString("bundle_respond_msg", msg as String)
            1005 -> bundle.putInt("bundle_respond_msg", msg as Int)
        }
        val message = Message.obtain()
        message.data = bundle
        try {
            // Nothing is sent while replyTo is null; send failures are logged and dropped.
            replyTo?.send(message)
        } catch (e: Throwable) {
            KLog.error("ServiceMessageManager", "send error", e)
        }
    }

}
