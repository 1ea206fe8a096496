/*
 * Subscribes ShareChannelActivity to ClosePageEvent through EventCenter. It forwards each message
 * whose obj is a ClosePageEvent to onReceiveClosePageEvent and drops every other message.
 */
package com.lanrotec.mobile.home.ui.share

import android.os.Message
import com.lanrotec.mobile.framework.bean.ClosePageEvent
import tv.athena.core.event.EventCenter

class `ShareChannelActivity$$SlyBinder` internal constructor(private var target: ShareChannelActivity, private var messageDispatcher: EventCenter) : EventCenter.Subscriber {
    override fun messages(): ArrayList<EventCenter.Subscription> {
        val subscriptions = ArrayList<EventCenter.Subscription>()
        subscriptions.add(EventCenter.Subscription(ClosePageEvent::class.java, true, false, 0L))
        return subscriptions
    }

    override fun handlerMessage(msg: Message?) {
        if (msg?.obj is ClosePageEvent) {
            target.onReceiveClosePageEvent(msg.obj as ClosePageEvent)
        }
    }
}
