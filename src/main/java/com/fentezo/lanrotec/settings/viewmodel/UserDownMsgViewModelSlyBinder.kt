/*
 * Connects an EventCenter to UserDownMsgViewModel. messages declares a single subscription, for
 * ServiceRawRequest. handlerMessage unwraps each Message and passes its obj to the view model's
 * onSvcUnitCastEvent only when it is a ServiceRawRequest, so null messages and other payloads are
 * dropped.
 */
package com.fentezo.lanrotec.settings.viewmodel

import android.os.Message
import tv.athena.core.event.EventCenter
import tv.athena.service.api.message.ServiceRawRequest
import java.util.ArrayList

class `UserDownMsgViewModel$$SlyBinder` internal constructor(private val target: UserDownMsgViewModel,
                                    private val messageDispatcher: EventCenter
): EventCenter.Subscriber {

    override fun messages(): ArrayList<EventCenter.Subscription> {
        val subscriptionList: ArrayList<EventCenter.Subscription> = ArrayList()
        subscriptionList.add(
                EventCenter.Subscription(ServiceRawRequest::class.java, true, false, 0L)
        )
        return subscriptionList
    }

    override fun handlerMessage(message: Message?) {
        val messageBody = message?.obj
        if (messageBody is ServiceRawRequest) {
            target.onSvcUnitCastEvent(messageBody)
        }
    }
}
