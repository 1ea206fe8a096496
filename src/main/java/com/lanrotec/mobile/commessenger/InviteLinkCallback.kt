/*
 * Handles an invite-link request result. A String result is posted as an InviteLinkCreatedEvent
 * with the isShare flag, then passed to ComMessenger.cache. Non-String results and all errors are
 * ignored.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.core.event.EventBus
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent

class InviteLinkCallback(private val isShare: Boolean) : ResultCallback {
    override fun onSuccess(data: Any) {
        if (data is String) {
            EventBus.post(InviteLinkCreatedEvent(data, isShare))
            ComMessenger.cache(data)
        }
    }

    override fun onError(code: Int, throwable: MSThrowable?) {

    }
}
