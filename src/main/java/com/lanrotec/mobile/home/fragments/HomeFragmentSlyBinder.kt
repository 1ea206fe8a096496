/*
 * Connects HomeFragment to an EventCenter. messages lists the seven event types it subscribes to,
 * and handlerMessage sends each incoming Message to the fragment handler that matches the runtime
 * type of its obj. The fragment and the dispatcher are kept from construction.
 */
package com.lanrotec.mobile.home.fragments

import android.os.Message
import com.lanrotec.mobile.commessenger.api.event.SingleChannelRemindStatusUpdateEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnChannelAvatarEvent
import com.lanrotec.mobile.home.api.ReadRoomAllMsgEvent
import com.lanrotec.mobile.home.api.SwitchToChannelEvent
import com.lanrotec.mobile.home.channel.ChannelBinding
import tv.athena.core.event.EventCenter

class `HomeFragment$$SlyBinder` internal constructor(target: HomeFragment, messageDispatcher: EventCenter) :
    EventCenter.Subscriber {
    private var target: HomeFragment
    private var messageDispatcher: EventCenter

    init {
        this.target = target
        this.messageDispatcher = messageDispatcher
    }

    /**
     * Builds a new list on every call. Each subscription uses the same three flags, true, false
     * and 0L, whose meaning is defined by EventCenter.Subscription.
     */
    override fun messages(): java.util.ArrayList<EventCenter.Subscription> {
        val subs = java.util.ArrayList<EventCenter.Subscription>()
        subs.add(EventCenter.Subscription(ViolateFreezeRoomEvent::class.java, true, false, 0L))
        subs.add(EventCenter.Subscription(SingleChannelRemindStatusUpdateEvent::class.java, true, false, 0L))
        subs.add(EventCenter.Subscription(ViolateFreezeChannelEvent::class.java, true, false, 0L))
        subs.add(EventCenter.Subscription(SwitchToChannelEvent::class.java, true, false, 0L))
        subs.add(EventCenter.Subscription(ReadRoomAllMsgEvent::class.java, true, false, 0L))
        subs.add(EventCenter.Subscription(ChannelBinding::class.java, true, false, 0L))
        subs.add(EventCenter.Subscription(ViolateWarnChannelAvatarEvent::class.java, true, false, 0L))
        return subs
    }

    /**
     * The checks are separate ifs, not else-ifs, so an object matching several types reaches every
     * matching handler. A null message or a null obj matches none and is ignored.
     */
    override fun handlerMessage(msg: Message?) {
        if (msg?.obj is ViolateFreezeRoomEvent) {
            target.onViolateFreezeRoomEvent(msg?.obj as ViolateFreezeRoomEvent)
        }
        if (msg?.obj is SingleChannelRemindStatusUpdateEvent) {
            target.onSingleChannelRemindStatusUpdate(msg?.obj as SingleChannelRemindStatusUpdateEvent)
        }
        if (msg?.obj is ViolateFreezeChannelEvent) {
            target.onViolateFreezeChannelEvent(msg?.obj as ViolateFreezeChannelEvent)
        }
        if (msg?.obj is SwitchToChannelEvent) {
            target.onSwitchToChannelEvent(msg?.obj as SwitchToChannelEvent)
        }
        if (msg?.obj is ReadRoomAllMsgEvent) {
            target.onReadRoomAllMsgEvent(msg?.obj as ReadRoomAllMsgEvent)
        }
        // ChannelBinding goes to onGuideCreateChannelClick, the one handler whose name does not
        // follow its event type.
        if (msg?.obj is ChannelBinding) {
            target.onGuideCreateChannelClick(msg?.obj as ChannelBinding)
        }
        if (msg?.obj is ViolateWarnChannelAvatarEvent) {
            target.onViolateWarnChannelAvatar(msg?.obj as ViolateWarnChannelAvatarEvent)
        }
    }
}
