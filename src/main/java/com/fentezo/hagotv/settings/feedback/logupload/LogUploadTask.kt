/*
 * Gathers log files and feedback images and uploads them to the feedback endpoint as a multipart
 * form. excute runs the preparation as a background task. That task flushes the log service,
 * recreates a temp directory, copies the images into it, and takes a file path from
 * LogUploadUtil.collectLogBySize. When that result is a String, upload builds an UploadInfo and
 * hands it to IFileTransferService. The UploadInfo has the file part plus the "nyy" parameter from
 * FeedbackNyyValue. Transfer callbacks only log.
 */
package com.fentezo.hagotv.settings.feedback.logupload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import tv.athena.core.axis.AxisCenter
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.api.Multipart
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import tv.athena.util.StorageDirs
import tv.athena.util.file.FileUtils
import tv.athena.util.image.BitmapUtil
import tv.athena.util.taskexecutor.TaskBuilder
import java.io.File

class LogUploadTask {
    internal var feedbackData: FeedbackData
    internal var logPath: String
    internal var tempDir: String

    companion object {
        internal val TAG = "LogUploadTask"
        val COMPRESS_SIZE = 3
        /**
         * Declared var, so it can be reassigned before createUploadInfo reads it.
         */
        var FEEDBACK_POST_NEW_URL = "https://feedback.example/userFeedback"
    }

    constructor(feedbackData: FeedbackData) {
        this.feedbackData = feedbackData
        // Produces root + separator + "logs" + separator, e.g. root /data/x gives /data/x/logs/.
        // The !! throws if no context is set yet.
        this.logPath = StringBuilder().append(StorageDirs.getRootDir(RuntimeInfo.getContext()!!).toString()).append(File.separator).append("logs").append(File.separator).toString()
        // logPath already ends with a separator, so with the example root this yields
        // /data/x/logs//tempDir/.
        this.tempDir = logPath + File.separator + "tempDir" + File.separator
    }

    fun excute() {
        // Order matters here. Flushing first lets buffered log lines reach disk before collection.
        // The temp dir must be recreated before images are copied into it. The value of
        // collectLogBySize becomes the task result.
        TaskBuilder<String?>({
            val logService = AxisCenter.getService(ILogService::class.java)
            logService?.flush()
            createTempDir()
            copyFeedBackImages(feedbackData.imagePathlist)
            LogUploadUtil.collectLogBySize(tempDir, logPath)
        }).onResponse {
            // Only a String result starts an upload; a null result ends the run with nothing sent.
            if (it is String) {
                upload(it)
            }
        }.execute()
    }

    private fun upload(it: String) {
        KLog.i(TAG, "CoroutinesTask uploadFile")
        // If no transfer service is registered, getService returns null and the ?. skips the
        // upload without any log.
        val fileTransService = AxisCenter.getService(IFileTransferService::class.java)
        fileTransService?.startUpload(createUploadInfo(it), object : IFileTransferCallback {
            override fun onComplete(response: String) {
                KLog.i(TAG, "onComplete : $response")
            }

            override fun onFailure(error: String) {
                KLog.i(TAG, "onFailure :$error")
            }

            override fun onProgressChange(progress: Int) {
                KLog.i(TAG, "onProgressChange : $progress")
            }

            override fun onPaused() {
                KLog.i(TAG, "onPaused")
            }

            override fun onCanceled() {
                KLog.i(TAG, "onCanceled")
            }
        })
    }

    private fun createUploadInfo(it: String): UploadInfo {
        val formFile = ArrayList<Multipart>()
        // The part's file name is the last path segment, e.g. "/data/x/logs/f.zip" gives "f.zip".
        // The part is sent under the form name "file".
        formFile.add(Multipart(it, it.split(File.separator).lastOrNull()?:"abc.zip", "application/octet-stream", "file"))

        val param = HashMap<String, String>()

        // The nyy value is built at upload time from the current feedbackData.
        param["nyy"] = FeedbackNyyValue.createFeedbackNyyValue(feedbackData).toString()
        val uploadInfo = UploadInfo(
                FEEDBACK_POST_NEW_URL,
                formFile,
                param,
                null)
        return uploadInfo
    }


    /**
     * Deletes any earlier temp dir so files from a previous run are not collected again.
     * File.mkdir creates only the last directory, so the logs directory must already exist.
     */
    private fun createTempDir() {
        val tempF = File(tempDir)
        if (tempF.exists() && tempF.isDirectory) {
            LogUploadUtil.deleteDir(tempF)
        }
        tempF.mkdir()
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the paths written into tempDir,
     * each named by its index, so the second image becomes upload_img1.jpg. The .jpg name is used
     * even for copied files that are not JPEG.
     */
    private fun copyFeedBackImages(pathArray: List<String>?): ArrayList<String>? {
        if (pathArray?.size ?: 0 > 0) {
            val targetList = ArrayList<String>(pathArray!!.size)
            for (i in 0..(pathArray.size - 1)) {
                val imgFile = File(pathArray.get(i))
                val imgName = "upload_img" + i + ".jpg"
                // Files at or above IMG_SIZE_ZOOM_LIMIT are decoded and scaled to half size, then
                // saved as JPEG. Smaller or missing files take the plain copy branch.
                if (imgFile.exists() && imgFile.length() >= LogUploadUtil.IMG_SIZE_ZOOM_LIMIT) {
                    KLog.i(TAG, "feedback image is larger then 3M, need scale to 0.5")
                    val bitmap = BitmapUtil.scale(BitmapFactory.decodeFile(pathArray.get(i)), 0.5f)
                    // Only saveImg is guarded: its exceptions are logged, that image is dropped
                    // and the loop continues.
                    try {
                        val targetPath = LogUploadUtil.saveImg(bitmap, imgName, tempDir, Bitmap.CompressFormat.JPEG)
                        if (!TextUtils.isEmpty(targetPath)) {
                            targetList.add(targetPath)
                        }
                    } catch (e: java.lang.Exception) {
                        KLog.e(TAG, "copyFeedBackImagePath", e)
                    }

                } else {
                    val targetPath = tempDir + File.separator + imgName
                    // A failed copy, including one for a missing source, just leaves the image out
                    // of the list.
                    if (FileUtils.copyFile(pathArray.get(i), targetPath)) {
                        targetList.add(targetPath)
                    }
                }
            }
            return targetList
        }
        return null
    }

}
