package tv.athena.service

import android.os.Message
import tv.athena.annotation.MethodMarker
import tv.athena.core.event.EventCenter
import tv.athena.service.api.message.ServiceRequest

/** An EventBus subscriber of the server's broadcasts, as the app's down-message handlers are. */
class BroadcastRecorder {
    val received = mutableListOf<ServiceRequest>()

    @MethodMarker
    fun onSvcBroadcastEvent(event: ServiceRequest) {
        received.add(event)
    }
}

class `BroadcastRecorder$$SlyBinder`(private val target: BroadcastRecorder, dispatcher: EventCenter) : EventCenter.Subscriber {
    override fun messages() = arrayListOf(EventCenter.Subscription(ServiceRequest::class.java, true, false, 0L))

    override fun handlerMessage(message: Message?) {
        (message?.obj as? ServiceRequest)?.let { target.onSvcBroadcastEvent(it) }
    }
}
