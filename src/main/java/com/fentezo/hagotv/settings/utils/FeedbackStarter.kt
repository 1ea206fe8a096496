package com.fentezo.hagotv.settings.utils

import android.app.Activity
import android.content.Intent
import com.fentezo.hagotv.settings.feedback.FeedbackActivity

/**
 * Opens the feedback screen.
 */
object FeedbackStarter {
    @JvmStatic
    fun start(activity: Activity) {
        activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }
}
