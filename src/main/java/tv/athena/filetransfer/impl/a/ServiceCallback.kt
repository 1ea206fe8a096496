/*
 * Receives notice that the transfer service is ready or has stopped.
 */
package tv.athena.filetransfer.impl.a

/**
 * FileTransfer服务回调
 */
interface ServiceCallback {
    fun onReady()
    fun onStopped()
}
