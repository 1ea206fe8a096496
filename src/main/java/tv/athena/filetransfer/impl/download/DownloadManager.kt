package tv.athena.filetransfer.impl.download

import tv.athena.filetransfer.impl.a.ResponseSink
import tv.athena.filetransfer.impl.a.ServiceCallback
import tv.athena.filetransfer.impl.a.UploadCallback
import tv.athena.filetransfer.impl.b.FileTransferTask
import tv.athena.filetransfer.impl.c.TaskScheduler

/**
 * The service side's queue: runs the uploads through TaskScheduler and reports each step to the
 * client over the sink (1001 created, 1003 paused, 1004 canceled, 1005 progress, 1006 complete,
 * 1007 failed). Tells the service when work starts and when none is left. No client sends
 * downloads: they are not created.
 */
class DownloadManager(private val serviceCallback: ServiceCallback, private val sink: ResponseSink) : UploadCallback {

    private val scheduler = TaskScheduler(this)
    private val running = HashSet<String>()

    fun enqueue(task: FileTransferTask) {
        val created = task.type == 2002 && scheduler.enqueue(task)
        sink.send(task.url, 1001, created)
        if (created) {
            if (running.isEmpty()) serviceCallback.onReady()
            running.add(task.url)
        }
    }

    /** An upload cannot be paused. */
    fun pause(url: String?) {
        if (url != null) sink.send(url, 1003, false)
    }

    fun cancel(url: String?) {
        if (url == null || !running.contains(url)) return
        scheduler.cancel(url)
        done(url)
        sink.send(url, 1004, true)
    }

    /** Nothing is paused, so nothing resumes. */
    fun resume(url: String?) {}

    override fun onProgress(url: String, progress: Int) = sink.send(url, 1005, progress)

    override fun onFailure(url: String, error: String) {
        done(url)
        sink.send(url, 1007, error)
    }

    override fun onComplete(url: String, response: String) {
        done(url)
        sink.send(url, 1006, response)
    }

    private fun done(url: String) {
        if (running.remove(url) && running.isEmpty()) serviceCallback.onStopped()
    }
}
