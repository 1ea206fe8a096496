/*
 * Wraps feedback data in a LogUploadTask and starts it through excute; no result is returned to
 * the caller.
 */
package com.fentezo.hagotv.settings.feedback

import com.fentezo.hagotv.settings.feedback.logupload.FeedbackData
import com.fentezo.hagotv.settings.feedback.logupload.LogUploadTask

object FeedbackUploader {
    fun upload(feedbackData: FeedbackData) {
        val logUploadTask = LogUploadTask(feedbackData)
        logUploadTask.excute()
    }
}
