package com.lanrotec.mobile.framework.util

import android.os.Message
import com.lanrotec.mobile.framework.bean.ClosePageEvent
import tv.athena.core.event.EventCenter
import java.util.ArrayList

// Looked up by name by the event framework
class `ShareEntranceActivity$$SlyBinder`(private val target: ShareEntranceActivity, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {

    /**
     * The share entrance closes on ClosePageEvent, on the UI thread.
     */
    override fun messages(): ArrayList<EventCenter.Subscription> {
        return arrayListOf(
            EventCenter.Subscription(ClosePageEvent::class.java, true, false, 0L)
        )
    }

    override fun handlerMessage(msg: Message?) {
        val body = msg?.obj
        if (body is ClosePageEvent) {
            target.onReceiveClosePageEvent(body)
        }
    }
}
