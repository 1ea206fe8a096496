package tv.athena.auth

import android.os.Message
import tv.athena.annotation.MethodMarker
import tv.athena.auth.api.event.KickOutEvent
import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.event.EventCenter

/** An EventBus subscriber of the auth layer's logout and kick-out, as the home screen and the messenger are. */
class AuthEventRecorder {
    val received = mutableListOf<Any>()

    @MethodMarker
    fun onAuthEvent(event: Any) {
        received.add(event)
    }
}

class `AuthEventRecorder$$SlyBinder`(private val target: AuthEventRecorder, dispatcher: EventCenter) : EventCenter.Subscriber {
    override fun messages() = arrayListOf(
        EventCenter.Subscription(LogoutEvent::class.java, true, false, 0L),
        EventCenter.Subscription(KickOutEvent::class.java, true, false, 0L)
    )

    override fun handlerMessage(message: Message?) {
        message?.obj?.let { target.onAuthEvent(it) }
    }
}
