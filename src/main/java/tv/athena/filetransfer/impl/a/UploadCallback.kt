/*
 * Per-url upload events; TaskScheduler reports integer percent, error text or response body.
 */
package tv.athena.filetransfer.impl.a

interface UploadCallback {
    fun onProgress(url:String,progress:Int)
    fun onFailure(url:String,error:String)
    fun onComplete(url:String,response:String)
}
