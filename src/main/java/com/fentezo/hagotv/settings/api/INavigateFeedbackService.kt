package com.fentezo.hagotv.settings.api

import android.app.Activity

/**
 * Opens the feedback screen (the settings part serves it).
 */
interface INavigateFeedbackService {
    fun toStartFeedbackAct(activity: Activity)
}
