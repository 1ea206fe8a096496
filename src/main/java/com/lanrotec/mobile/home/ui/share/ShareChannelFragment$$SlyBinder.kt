/*
 * Routes event-center messages to a share-channel fragment. messages() subscribes it to
 * channel-switch and avatar-warning events, and handlerMessage unwraps each Message's obj and
 * calls the target's matching handler.
 */
package com.lanrotec.mobile.home.ui.share

import android.os.Message
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnChannelAvatarEvent
import com.lanrotec.mobile.home.api.SwitchToChannelEvent
import tv.athena.core.event.EventCenter

class `ShareChannelFragment$$SlyBinder`(private val target: ShareChannelFragment, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {
    override fun messages(): ArrayList<EventCenter.Subscription> {
        val list = ArrayList<EventCenter.Subscription>()
        list.add(EventCenter.Subscription(SwitchToChannelEvent::class.java, true, false, 0L))
        list.add(EventCenter.Subscription(ViolateWarnChannelAvatarEvent::class.java, true, false, 0L))
        return list
    }

    override fun handlerMessage(message: Message?) {
        val event = message?.obj
        // The two checks are separate ifs, not else-if. A null message, or an obj of neither type,
        // is ignored.
        if (event is SwitchToChannelEvent) {
            target.onSwitchToChannelEvent(event)
        }
        if (event is ViolateWarnChannelAvatarEvent) {
            target.onViolateWarnChannelAvatar(event)
        }
    }
}
