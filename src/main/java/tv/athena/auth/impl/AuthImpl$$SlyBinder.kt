package tv.athena.auth.impl

import android.os.Message
import tv.athena.core.event.EventCenter
import tv.athena.service.api.message.ConnectStatusMessage

/**
 * Routes ConnectStatusMessage to AuthImpl.serviceStateChange on the UI thread with no delay, so the
 * auto-login waiting for the connection runs once it is up.
 */
class `AuthImpl$$SlyBinder` internal constructor(
    private val target: AuthImpl,
    private val mMessageDispatcher: EventCenter
) : EventCenter.Subscriber {

    override fun messages(): ArrayList<EventCenter.Subscription> {
        return arrayListOf(EventCenter.Subscription(ConnectStatusMessage::class.java, true, false, 0L))
    }

    override fun handlerMessage(message: Message?) {
        val eventMessage = message?.obj
        if (eventMessage is ConnectStatusMessage) {
            target.serviceStateChange(eventMessage)
        }
    }
}
