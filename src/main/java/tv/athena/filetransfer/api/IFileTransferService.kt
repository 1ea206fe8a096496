/*
 * Declares the upload entry point, which takes an UploadInfo and a callback.
 */
package tv.athena.filetransfer.api

interface IFileTransferService {

    fun startUpload(uploadInfo: UploadInfo, callback: IFileTransferCallback)
}
