/*
 * Subscribes ChannelsDownMsgViewModel to ServiceRequest and ServiceRawRequest events. Each message
 * is routed by the runtime type of its obj: ServiceRequest goes to onSvcBroadcastEvent and
 * ServiceRawRequest goes to onSvcUnitCastEvent.
 */
package com.lanrotec.mobile.home.viewmodel

import android.os.Message

class `ChannelsDownMsgViewModel$$SlyBinder` internal constructor(private var target: ChannelsDownMsgViewModel, private var messageDispatcher: tv.athena.core.event.EventCenter) : tv.athena.core.event.EventCenter.Subscriber {
    override fun messages(): ArrayList<tv.athena.core.event.EventCenter.Subscription> {
        val subscriptions = ArrayList<tv.athena.core.event.EventCenter.Subscription>()
        subscriptions.add(tv.athena.core.event.EventCenter.Subscription(tv.athena.service.api.message.ServiceRequest::class.java, true, false, 0L))
        subscriptions.add(tv.athena.core.event.EventCenter.Subscription(tv.athena.service.api.message.ServiceRawRequest::class.java, true, false, 0L))
        return subscriptions
    }

    override fun handlerMessage(msg: Message?) {
        if (msg?.obj is tv.athena.service.api.message.ServiceRequest) {
            target.onSvcBroadcastEvent(msg.obj as tv.athena.service.api.message.ServiceRequest)
        }
        // The two checks are independent ifs, not else-if. An obj matching neither type is
        // ignored, and a null msg fails both checks.
        if (msg?.obj is tv.athena.service.api.message.ServiceRawRequest) {
            target.onSvcUnitCastEvent(msg.obj as tv.athena.service.api.message.ServiceRawRequest)
        }
    }
}
