/*
 * Subscribes DownMsgViewModel to a single event type, ServiceRequest, and hands each delivered
 * ServiceRequest to its onSvcBroadcastEvent. handlerMessage returns without a call when the
 * message or its obj is null, and ignores any obj that is not a ServiceRequest.
 */
package com.lanrotec.mobile.chatroom.viewmodel

import android.os.Message
import tv.athena.service.api.message.ServiceRequest
import tv.athena.core.event.EventCenter
import tv.athena.core.event.EventCenter.Subscription

/**
 * Event binder of DownMsgViewModel: the events its @MethodMarker handlers take, delivered on the main thread.
 */
class `DownMsgViewModel$$SlyBinder` internal constructor(private val target: DownMsgViewModel, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {

    override fun messages(): ArrayList<Subscription> {
        val subscriptions = ArrayList<Subscription>()
        subscriptions.add(Subscription(ServiceRequest::class.java, true, false, 0))
        return subscriptions
    }

    override fun handlerMessage(message: Message?) {
        val obj = message?.obj ?: return
        if (obj is ServiceRequest) {
            target.onSvcBroadcastEvent(obj)
        }
    }
}
