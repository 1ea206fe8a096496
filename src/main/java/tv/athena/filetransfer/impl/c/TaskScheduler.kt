/*
 * Runs multipart uploads through the HTTP service with at most three requests in flight, and parks
 * extra tasks in FIFO order. enqueue either starts an upload or parks the task. Every error,
 * response or cancel ends in finish, which frees the url's slot and promotes the oldest parked
 * task. Progress, failure and completion are reported per url to the UploadCallback given at
 * construction. Both collections are matched by upload url.
 */
package tv.athena.filetransfer.impl.c

import java.io.File
import tv.athena.core.axis.AxisCenter
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.a.HttpApi
import tv.athena.filetransfer.impl.a.UploadCallback
import tv.athena.filetransfer.impl.b.FileTransferTask
import tv.athena.filetransfer.impl.d.HttpStatus
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.MultipartBodyImpl
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener

class TaskScheduler(val callback: UploadCallback) {
    /**
     * Parked tasks in arrival order; index 0 is started next.
     */
    private val pendingTasks = mutableListOf<FileTransferTask>()
    /**
     * Running requests by url; its size is the in-flight count that enqueue checks against three.
     */
    private val requests = mutableMapOf<String, IRequest<String>>()

    /**
     * Tasks without uploadInfo return false. Every other task returns true, whether it started now
     * or was parked because three requests are already stored.
     */
    fun enqueue(task: FileTransferTask) : Boolean {
        val uploadInfo = task.uploadInfo ?: return false
        if (requests.size >= 3) {
            pendingTasks.add(task)
            return true
        }
        startUpload(uploadInfo)
        return true
    }

    /**
     * enqueue runs again for the promoted task, so the task is parked again at the end if three
     * requests are still stored.
     */
    private fun finish(url: String) {
        requests.remove(url)
        if (pendingTasks.isNotEmpty()) {
            enqueue(pendingTasks.removeAt(0))
        }
    }

    fun cancel(url: String) {
        // Returns early only when parked copies of the url were removed and no request for it is
        // running. Otherwise the running request, if any, is cancelled and finish runs, so it can
        // promote a parked task even for an unknown url.
        if (pendingTasks.removeAll { it.uploadInfo?.url == url } && !requests.containsKey(url)) return
        requests[url]?.cancel()
        finish(url)
    }

    /**
     * Builds one part per multipart entry, defaulting the content type to application/octet-stream
     * and the part name to file.
     */
    private fun startUpload(uploadInfo: UploadInfo) {
        val multipart = uploadInfo.multipart
        val bodies = mutableListOf<MultipartBodyImpl>()
        for (mpInfo in multipart) {
            val file = File(mpInfo.mFile)
            val contentType = mpInfo.mContentType ?: "application/octet-stream"
            val name = mpInfo.mName ?: "file"
            bodies.add(MultipartBodyImpl(contentType, name, mpInfo.mFileName, file))
        }
        // Without the HTTP service or API proxy this returns silently: no callback fires and no
        // slot is taken.
        val axis = AxisCenter.getService(IHttpService::class.java) ?: return
        val api = axis.create(HttpApi::class.java) ?: return
        val request = api.uploadFile(uploadInfo.url, bodies, uploadInfo.params ?: HashMap())
        if (request != null) {
            // Stored before enqueue so the slot counts at once and cancel can find the request.
            requests[uploadInfo.url] = request
            request.setParams(uploadInfo.header)
            request.setProgressListener(object : IProgressListener {
                override fun onProgressChange(totalSize: Long, currentSize: Long) {
                    // Integer percent: 512 of 2048 bytes gives 512*100/2048 = 25.
                    val progress = (currentSize * 100 / totalSize).toInt()
                    callback.onProgress(uploadInfo.url, progress)
                }
            })
            // Each outcome reports to the callback and then calls finish. Status 404 gives a
            // failure text containing the code, any 2xx code counts as success, and a null body is
            // replaced by a fixed text.
            request.enqueue(object : ICallback<String> {
                override fun onError(failedRequest: IRequest<String>, e: Throwable) {
                    callback.onFailure(uploadInfo.url, e?.message ?: "网络联接失败")
                    finish(uploadInfo.url)
                }

                override fun onResponse(response: IResponse<String>) {
                    if (!HttpStatus.isSuccess(response.getStatusCode())) {
                        callback.onFailure(uploadInfo.url,
                                "网络情况异常，http Status Code:${response.getStatusCode()}")
                        finish(uploadInfo.url)
                    } else {
                        callback.onComplete(uploadInfo.url, response.getBody() ?: "后返回数据为空")
                        finish(uploadInfo.url)
                    }
                }
            })
        }
    }
}
