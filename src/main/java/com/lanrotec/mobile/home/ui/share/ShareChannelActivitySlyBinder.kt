package com.lanrotec.mobile.home.ui.share

import android.os.Message
import com.lanrotec.mobile.framework.bean.ClosePageEvent
import tv.athena.core.event.b

class `ShareChannelActivity$$SlyBinder` internal constructor(private var target: ShareChannelActivity, private var messageDispatcher: b) : b.b_2 {
    override fun messages(): ArrayList<b.a> {
        val subscriptions = ArrayList<b.a>()
        // The only subscription, matching the single handler below.
        subscriptions.add(b.a(ClosePageEvent::class.java, true, false, 0L))
        return subscriptions
    }

    override fun handlerMessage(msg: Message?) {
        // The type check also rejects a null message or object, so the cast cannot fail.
        if (msg?.obj is ClosePageEvent) {
            target.onReceiveClosePageEvent(msg.obj as ClosePageEvent)
        }
    }
}
