/*
 * Bridges the event center to ToolsFragment: messages() declares one subscription for each of the
 * two tool event classes, and handlerMessage hands each delivered message object to the matching
 * handler on the target fragment.
 */
package com.lanrotec.mobile.home.fragments

import android.os.Message
import com.yy.mobile.framework.service.ToolsPlugEvent
import com.yy.mobile.framework.service.ToolsRecyclerViewClickEvent
import tv.athena.core.event.EventCenter

class `ToolsFragment$$SlyBinder` internal constructor(
    private val target: ToolsFragment,
    private val messageDispatcher: EventCenter
) :
    EventCenter.Subscriber {
    /**
     * Builds a new list on each call, with one entry per event type that handlerMessage checks, so
     * a type handled there needs a matching subscription here.
     */
    override fun messages(): ArrayList<EventCenter.Subscription> {
        val subs = ArrayList<EventCenter.Subscription>()
        subs.add(EventCenter.Subscription(ToolsRecyclerViewClickEvent::class.java, true, false, 0L))
        subs.add(EventCenter.Subscription(ToolsPlugEvent::class.java, true, false, 0L))
        return subs
    }

    /**
     * Dispatches on the runtime type of msg?.obj. Objects of any other type are ignored.
     */
    override fun handlerMessage(msg: Message?) {
        if (msg?.obj is ToolsRecyclerViewClickEvent) {
            target.onToolsRecyclerViewClickEvent(msg?.obj as ToolsRecyclerViewClickEvent)
        }
        if (msg?.obj is ToolsPlugEvent) {
            target.onToolsPluginEvent(msg?.obj as ToolsPlugEvent)
        }
    }
}
