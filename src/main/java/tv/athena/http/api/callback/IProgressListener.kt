package tv.athena.http.api.callback

/**
 * 上传进度监听
 */
interface IProgressListener {

    /**
     * @param totalSize   请求体总字节数
     * @param currentSize 已写出的字节数
     */
    fun onProgressChange(totalSize: Long, currentSize: Long)
}
