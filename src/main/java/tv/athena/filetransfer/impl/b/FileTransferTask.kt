/*
 * One queued transfer keyed by url; type 2001 carries downloadInfo and type 2002 carries
 * uploadInfo.
 */
package tv.athena.filetransfer.impl.b

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo

data class FileTransferTask(
        val url: String,
        var status: Int = 0,
        val type: Int = 0,
        val downloadInfo: DownloadInfo? = null,
        val uploadInfo: UploadInfo? = null
)
