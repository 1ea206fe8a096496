/*
 * Routes EventCenter messages to a ComMessenger target. messages() lists the three event classes
 * to subscribe to. handlerMessage() tests the message's obj against each class and calls the
 * matching target method.
 */
package com.lanrotec.mobile.commessenger

import android.os.Message
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.core.event.EventCenter
import tv.athena.service.api.message.ServiceRawRequest
import tv.athena.service.api.message.ServiceRequest

class `ComMessenger$$SlyBinder`(private val target: ComMessenger, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {
    override fun messages(): ArrayList<EventCenter.Subscription> {
        val list = ArrayList<EventCenter.Subscription>()
        list.add(EventCenter.Subscription(ServiceRawRequest::class.java, true, false, 0L))
        list.add(EventCenter.Subscription(ServiceRequest::class.java, true, false, 0L))
        list.add(EventCenter.Subscription(KickOutEvent::class.java, true, false, 0L))
        return list
    }

    /**
     * A null message or obj matches none of the checks, so nothing is called. The checks are
     * separate ifs rather than else-ifs, so an object that is an instance of several listed types
     * reaches each matching handler.
     */
    override fun handlerMessage(message: Message?) {
        val event = message?.obj
        if (event is ServiceRawRequest){
            target.onSvcUnitCastEvent(event)
        }
        if (event is ServiceRequest){
            target.onSvcBroadcastEvent(event)
        }
        if (event is KickOutEvent){
            target.onKickOutEvent(event)
        }
    }
}
