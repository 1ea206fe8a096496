/*
 * Routes InviteLinkCreatedEvent messages from EventCenter to the dialog's
 * onInviteLinkCreatedEvent; it declares one subscription for that event type.
 */
package com.lanrotec.mobile.framework.widget

import android.os.Message
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent
import tv.athena.core.event.EventCenter
import java.util.ArrayList

// Looked up by name by the event framework
class `ShareBottomDialog$$SlyBinder`(private val target: ShareBottomDialog, private val messageDispatcher: EventCenter):EventCenter.Subscriber {

    override fun messages(): ArrayList<EventCenter.Subscription> {
        return arrayListOf(
            EventCenter.Subscription(InviteLinkCreatedEvent::class.java, true, false, 0L)
        )
    }

    override fun handlerMessage(msg: Message?) {
        val body = msg?.obj
        // Null messages and other body types fall through with no effect.
        if (body is InviteLinkCreatedEvent) {
            target.onInviteLinkCreatedEvent(body)
            return
        }
    }
}
