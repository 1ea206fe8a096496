/*
 * Routes event-center messages to LanrotecApplication. messages() subscribes to
 * ConnectStatusMessage and LoginSuccessEvent, and handlerMessage() takes each delivered Message's
 * obj and passes it to the matching serviceStateChange overload on the target.
 */
package com.lanrotec.mobile.app

import android.os.Message
import tv.athena.auth.api.event.LoginSuccessEvent
import tv.athena.core.event.EventCenter
import tv.athena.service.api.message.ConnectStatusMessage

class `LanrotecApplication$$SlyBinder` internal constructor(
    private val target: LanrotecApplication,
    private val mMessageDispatcher: EventCenter
) : EventCenter.Subscriber {

    override fun messages(): ArrayList<EventCenter.Subscription> {
        val mSubscribers = arrayListOf<EventCenter.Subscription>()
        mSubscribers.add(
            EventCenter.Subscription(ConnectStatusMessage::class.java, true, false, 0L)
        )
        mSubscribers.add(
            EventCenter.Subscription(LoginSuccessEvent::class.java, true, false, 0L)
        )
        return mSubscribers
    }

    /**
     * A null message, or an obj of any other type, reaches no handler. The two type checks are
     * independent, and each forwards to a different overload.
     */
    override fun handlerMessage(message: Message?) {
        val eventMessage = message?.obj
        if (eventMessage is ConnectStatusMessage) {
            target.serviceStateChange(eventMessage)
        }

        if (eventMessage is LoginSuccessEvent) {
            target.serviceStateChange(eventMessage)
        }
    }

}
