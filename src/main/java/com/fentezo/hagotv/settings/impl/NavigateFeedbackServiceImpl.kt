/*
 * Implements the feedback navigation service by passing the calling activity to
 * FeedbackStarter.start.
 */
package com.fentezo.hagotv.settings.impl

import android.app.Activity

import com.fentezo.hagotv.settings.api.INavigateFeedbackService
import com.fentezo.hagotv.settings.utils.FeedbackStarter

class NavigateFeedbackServiceImpl : INavigateFeedbackService {
    override fun toStartFeedbackAct(activity: Activity) {
        FeedbackStarter.start(activity)
    }

}
