/*
 * Entry point for uploads from the app process: initialize binds to the transfer service, and
 * startUpload forwards an UploadInfo to it under message code 2002. The caller's callback is
 * stored per url in ClientMessageManager and later receives the service's replies for that url.
 */
package tv.athena.filetransfer.impl

import android.os.Bundle
import tv.athena.core.axis.AxisInitializer
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.d.ClientMessageManager
import tv.athena.klog.api.KLog

class FileTransferServiceImpl : AxisInitializer, IFileTransferService {
    override fun initialize() {
        KLog.info(TAG, "--------------------FileTransferService init --------------")
        ClientMessageManager.bindService()
    }

    override fun startUpload(uploadInfo: UploadInfo, callback: IFileTransferCallback) {
        KLog.debug(TAG, "接收上传任务")
        // Registration must come first, so a duplicate url fails at once and nothing is sent. The
        // bundle key upload_info is the one ServiceMessageManager reads for code 2002.
        if (ClientMessageManager.registerCallback(uploadInfo.url, callback)) {
            val bundle = Bundle()
            bundle.putParcelable("upload_info", uploadInfo)
            ClientMessageManager.sendMessage(bundle, 2002)
        } else {
            callback.onFailure("任务以存在队列中，请勿重复执行任务。")
            KLog.error(TAG, "任务以存在队列中，请耐心等候。")
        }
    }

    companion object {
        private const val TAG = "DownloadService"
    }
}
