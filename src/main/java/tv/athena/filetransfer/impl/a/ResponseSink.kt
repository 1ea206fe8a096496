/*
 * Route by which transfer managers report per-url task state back to the client.
 */
package tv.athena.filetransfer.impl.a

interface ResponseSink {
    /**
     * 返回上传/下载任务状态
     */
    fun send(url: String, what: Int, msg: Any)
}
