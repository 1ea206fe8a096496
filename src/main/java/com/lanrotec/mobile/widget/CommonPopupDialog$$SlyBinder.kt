/*
 * Subscribes a popup dialog to invite-link creation events and passes each such event, taken from
 * the Message's obj, to the dialog's onInviteLinkCreatedEvent. Other payloads and null messages
 * are ignored.
 */
package com.lanrotec.mobile.widget

import android.os.Message
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent
import tv.athena.core.event.EventCenter
import java.util.ArrayList

// Looked up by name by the event framework
class `CommonPopupDialog$$SlyBinder`(private val target: CommonPopupDialog, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {

    override fun messages(): ArrayList<EventCenter.Subscription> =
        arrayListOf(EventCenter.Subscription(InviteLinkCreatedEvent::class.java, true, false, 0L))

    override fun handlerMessage(msg: Message?) {
        val body = msg?.obj
        if (body is InviteLinkCreatedEvent) {
            target.onInviteLinkCreatedEvent(body)
        }
    }
}
