/*
 * Forwards each ServiceRequest from the event center to the view model's onSvcBroadcastEvent. It
 * subscribes to that one type only. Messages with any other obj, or none, are dropped.
 */
package com.lanrotec.mobile.home.viewmodel

import android.os.Message
import tv.athena.core.event.EventCenter
import tv.athena.service.api.message.ServiceRequest

class `RoomsDownMsgViewModel$$SlyBinder`(private val target: RoomsDownMsgViewModel, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {
    override fun messages(): ArrayList<EventCenter.Subscription> {
        val list = ArrayList<EventCenter.Subscription>()
        list.add(EventCenter.Subscription(ServiceRequest::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message?) {
        val event = message?.obj
        if (event is ServiceRequest) {
            target.onSvcBroadcastEvent(event)
        }
    }
}
