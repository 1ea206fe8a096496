/*
 * Collects app events for assertions. The binder subscribes the recorder to each given type on
 * EventCenter and passes each message's payload to onEvent, which appends it.
 */
package com.lanrotec.mobile.host

import android.os.Message
import java.util.concurrent.CopyOnWriteArrayList
import tv.athena.annotation.MethodMarker
import tv.athena.core.event.EventCenter
import tv.athena.core.event.EventMessage

/** Records the app events of the given types, as a screen subscribed to them would get them. */
class EventRecorder(vararg val types: Class<out EventMessage>) {
    val received = CopyOnWriteArrayList<EventMessage>()

    @MethodMarker
    fun onEvent(event: EventMessage) {
        received.add(event)
    }

    inline fun <reified T> of(): List<T> = received.filterIsInstance<T>()
}

class `EventRecorder$$SlyBinder`(private val target: EventRecorder, dispatcher: EventCenter) : EventCenter.Subscriber {
    /**
     * One subscription per given type, all built with the same arguments.
     */
    override fun messages() = ArrayList(target.types.map { EventCenter.Subscription(it, true, false, 0L) })

    /**
     * Messages whose obj is null or not an EventMessage are dropped.
     */
    override fun handlerMessage(msg: Message?) {
        (msg?.obj as? EventMessage)?.let { target.onEvent(it) }
    }
}
