/*
 * After a successful call, unsubscribes from the broadcast identified by IdConstants.largeIdBase()
 * and the timestamp given at construction; errors are ignored.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.config.IdConstants
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.service.GroupSubscriber

class TimestampSaveCallback(private val timestamp: Long) : ResultCallback {
    override fun onSuccess(data: Any) {
        GroupSubscriber.unsubscribeBroadcast(
            IdConstants.largeIdBase(),
            timestamp
        )
    }

    override fun onError(errorCode: Int, error: MSThrowable?) {}
}
