package com.lanrotec.mobile.home.viewmodel

import android.os.Message

class `ChannelsDownMsgViewModel$$SlyBinder` internal constructor(private var target: ChannelsDownMsgViewModel, private var messageDispatcher: tv.athena.core.c.b) : tv.athena.core.c.b.b_2 {
    override fun messages(): ArrayList<tv.athena.core.c.b.a> {
        val subscriptions = ArrayList<tv.athena.core.c.b.a>()
        // Two subscriptions, one for each request type handled below.
        subscriptions.add(tv.athena.core.c.b.a(tv.athena.service.api.a.a::class.java, true, false, 0L))
        subscriptions.add(tv.athena.core.c.b.a(tv.athena.service.api.a.b::class.java, true, false, 0L))
        return subscriptions
    }

    override fun handlerMessage(msg: Message?) {
        // These are two separate checks rather than else-if. A null message, or an object of
        // another type, reaches neither handler.
        if (msg?.obj is tv.athena.service.api.a.a) {
            target.onSvcBroadcastEvent(msg.obj as tv.athena.service.api.a.a)
        }
        if (msg?.obj is tv.athena.service.api.a.b) {
            target.onSvcUnitCastEvent(msg.obj as tv.athena.service.api.a.b)
        }
    }
}
