package tv.athena.filetransfer.api

/**
 * What happens to one transfer: its progress and how it ends.
 */
interface IFileTransferCallback {
    fun onComplete(response: String)

    fun onFailure(error: String)

    fun onProgressChange(progress: Int)

    fun onPaused()

    fun onCanceled()
}
