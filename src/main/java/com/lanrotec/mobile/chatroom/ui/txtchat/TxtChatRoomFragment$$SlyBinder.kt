/*
 * Connects a TxtChatRoomFragment to the EventCenter dispatcher. messages lists the eleven event
 * classes the fragment subscribes to, and handlerMessage routes each delivered Message to the
 * matching fragment handler by testing the type of its obj payload. The checks are independent ifs
 * rather than else-if, so a payload that is an instance of several listed classes would reach
 * every matching handler, in the order written.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.os.Message
import com.lanrotec.mobile.chatroom.api.LongAtEvent
import com.lanrotec.mobile.chatroom.event.RoomSwitchEvent
import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.commessenger.api.event.BannedTxtRoomEvent
import com.lanrotec.mobile.commessenger.api.event.BannedUserEvent
import com.lanrotec.mobile.commessenger.api.event.BannedVoiceRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnSendPicEvent
import com.lanrotec.mobile.home.api.DeleteChannelEvent
import com.lanrotec.mobile.home.api.DeleteRoomEvent
import tv.athena.core.event.EventCenter

/**
 * Handler binder for `TxtChatRoomFragment`.
 */
class `TxtChatRoomFragment$$SlyBinder` internal constructor(private val target: TxtChatRoomFragment, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {
    /**
     * Builds a new list on each call with identical flags true, false and 0 for every entry.
     * Adding an event needs both a Subscription here and a matching branch in handlerMessage.
     * Without the first it is never delivered, and without the second it is delivered and dropped.
     */
    override fun messages(): ArrayList<EventCenter.Subscription> {
        val m = ArrayList<EventCenter.Subscription>()
        m.add(EventCenter.Subscription(RoomSwitchEvent::class.java, true, false, 0))
        m.add(EventCenter.Subscription(BannedUserEvent::class.java, true, false, 0))
        m.add(EventCenter.Subscription(DeleteRoomEvent::class.java, true, false, 0))
        m.add(EventCenter.Subscription(BannedVoiceRoomEvent::class.java, true, false, 0))
        m.add(EventCenter.Subscription(ViolateWarnSendPicEvent::class.java, true, false, 0))
        m.add(EventCenter.Subscription(ViolateFreezeChannelEvent::class.java, true, false, 0))
        m.add(EventCenter.Subscription(ViolateFreezeRoomEvent::class.java, true, false, 0))
        m.add(EventCenter.Subscription(UpdateAdminChannelListEvent::class.java, true, false, 0))
        m.add(EventCenter.Subscription(LongAtEvent::class.java, true, false,0))
        m.add(EventCenter.Subscription(BannedTxtRoomEvent::class.java, true, false,0))
        m.add(EventCenter.Subscription(DeleteChannelEvent::class.java, true, false,0))
        return m
    }

    override fun handlerMessage(message: Message?) {
        // A null message is dropped before any handler runs.
        message ?: return
        // message.obj is a mutable Java field, so the is-check cannot smart-cast it and each
        // branch casts explicitly. RoomSwitchEvent is handled by onGuideQuitClick, so handler
        // names do not always mirror event names.
        if (message.obj is RoomSwitchEvent) {
            target.onGuideQuitClick(message.obj as RoomSwitchEvent)
        }
        if (message.obj is BannedUserEvent) {
            target.onBannedUserEvent(message.obj as BannedUserEvent)
        }
        if (message.obj is DeleteRoomEvent) {
            target.onDeleteRoomEvent(message.obj as DeleteRoomEvent)
        }
        if (message.obj is BannedVoiceRoomEvent) {
            target.onBannedVoiceRoomEvent(message.obj as BannedVoiceRoomEvent)
        }
        // ViolateWarnSendPicEvent goes to onPhotoViolateEvent rather than a like-named handler.
        if (message.obj is ViolateWarnSendPicEvent) {
            target.onPhotoViolateEvent(message.obj as ViolateWarnSendPicEvent)
        }
        if (message.obj is ViolateFreezeChannelEvent) {
            target.onViolateFreezeChannelEvent(message.obj as ViolateFreezeChannelEvent)
        }
        if (message.obj is ViolateFreezeRoomEvent) {
            target.onViolateFreezeRoomEvent(message.obj as ViolateFreezeRoomEvent)
        }
        if (message.obj is UpdateAdminChannelListEvent) {
            target.onUpdateAdminChannelListEvent(message.obj as UpdateAdminChannelListEvent)
        }
        // LongAtEvent is handled by onLongAtClick.
        if (message.obj is LongAtEvent) {
            target.onLongAtClick(message.obj as LongAtEvent)
        }
        if (message.obj is BannedTxtRoomEvent) {
            target.onBannedTxtRoomEvent(message.obj as BannedTxtRoomEvent)
        }
        // An obj whose type matches none of the checks falls through silently.
        if (message.obj is DeleteChannelEvent) {
            target.onDeleteChannelEvent(message.obj as DeleteChannelEvent)
        }
    }
}
