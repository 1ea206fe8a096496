package com.lanrotec.mobile.commessenger

import android.os.Message
import tv.athena.core.event.b

class `ComMessenger$$SlyBinder`(private val target: ComMessenger, private val messageDispatcher: b) : b.b {
    /**
     * Keep this list in step with the type checks in handlerMessage; a class listed here but not
     * checked there does nothing.
     */
    override fun messages(): ArrayList<b.a> {
        val list = ArrayList<b.a>()
        list.add(b.a(tv.athena.service.api.a.b::class.java, true, false, 0L))
        list.add(b.a(tv.athena.service.api.a.a::class.java, true, false, 0L))
        list.add(b.a(tv.athena.auth.api.a.a::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message) {
        val event = message.obj
        // These are independent ifs, so an object matching several types reaches each matching
        // handler.
        if (event is tv.athena.service.api.a.b){
            target.onSvcUnitCastEvent(event)
        }
        if (event is tv.athena.service.api.a.a){
            target.onSvcBroadcastEvent(event)
        }
        if (event is tv.athena.auth.api.a.a){
            target.onKickOutEvent(event)
        }
    }
}
