/*
 * Tells the event center which event types VoiceRoomActivity receives, and routes each delivered
 * message to the activity's handler for that type. messages() lists thirteen event classes, all
 * with the same flags (true, false, 0). handlerMessage() takes the message's obj, checks it
 * against the same types and passes it to one named method of target. The two lists are kept in
 * step by hand: a type subscribed here with no branch in handlerMessage reaches no handler.
 */
package com.lanrotec.mobile.chatroom.ui.voicechat

import android.os.Message
import com.lanrotec.mobile.chatroom.event.ActiveSpeakerEvent
import com.lanrotec.mobile.chatroom.event.RoomStatusEvent
import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.commessenger.api.event.BannedUserEvent
import com.lanrotec.mobile.commessenger.api.event.BannedVoiceRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent
import com.lanrotec.mobile.home.api.CloseRoomEvent
import com.lanrotec.mobile.home.api.DeleteChannelEvent
import com.lanrotec.mobile.home.api.DeleteRoomEvent
import com.lanrotec.mobile.home.api.InviteLinkCreatedEvent
import com.lanrotec.mobile.home.api.RoomUpdateEvent
import com.lanrotec.mobile.home.api.UpdateUserInfoEvent
import tv.athena.core.event.EventCenter
import tv.athena.core.event.EventCenter.Subscription

/**
 * Event binder of VoiceRoomActivity: the events its @MethodMarker handlers take, delivered on the main thread.
 */
class `VoiceRoomActivity$$SlyBinder` internal constructor(private val target: VoiceRoomActivity, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {

    /**
     * A new list is built on each call, in the same order as the branches in handlerMessage.
     * Adding an event means adding both a Subscription here and a matching branch below.
     */
    override fun messages(): ArrayList<Subscription> {
        val subscriptions = ArrayList<Subscription>()
        subscriptions.add(Subscription(ActiveSpeakerEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(ViolateFreezeRoomEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(ViolateFreezeChannelEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(DeleteChannelEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(DeleteRoomEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(RoomUpdateEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(UpdateUserInfoEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(UpdateAdminChannelListEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(RoomStatusEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(InviteLinkCreatedEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(CloseRoomEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(BannedUserEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(BannedVoiceRoomEvent::class.java, true, false, 0))
        return subscriptions
    }

    /**
     * A null message, or a message whose obj is null, returns at once and calls nothing. The
     * checks are separate ifs, not else-if, so every branch is tested. An object that is an
     * instance of more than one listed type reaches each matching handler, in the order written.
     */
    override fun handlerMessage(message: Message?) {
        val obj = message?.obj ?: return
        if (obj is ActiveSpeakerEvent) {
            target.onActiveSpeakerEventEvent(obj)
        }
        if (obj is ViolateFreezeRoomEvent) {
            target.onViolateFreezeRoomEvent(obj)
        }
        if (obj is ViolateFreezeChannelEvent) {
            target.onViolateFreezeChannelEvent(obj)
        }
        if (obj is DeleteChannelEvent) {
            target.onDeleteChannelEvent(obj)
        }
        if (obj is DeleteRoomEvent) {
            target.onDeleteRoomEvent(obj)
        }
        // RoomUpdateEvent goes to updateSingleRoomInfo rather than an on…Event method, so trace
        // each event by the method called here, not by the naming pattern.
        if (obj is RoomUpdateEvent) {
            target.updateSingleRoomInfo(obj)
        }
        if (obj is UpdateUserInfoEvent) {
            target.onUpdateUserInfo(obj)
        }
        if (obj is UpdateAdminChannelListEvent) {
            target.onUpdateAdminChannelListEvent(obj)
        }
        // RoomStatusEvent is handed to onGuideBackClick; this is the only route by which that
        // handler receives the event from this binder.
        if (obj is RoomStatusEvent) {
            target.onGuideBackClick(obj)
        }
        if (obj is InviteLinkCreatedEvent) {
            target.onInviteLinkCreatedEvent(obj)
        }
        if (obj is CloseRoomEvent) {
            target.onCloseRoomEvent(obj)
        }
        if (obj is BannedUserEvent) {
            target.onBannedUserEvent(obj)
        }
        if (obj is BannedVoiceRoomEvent) {
            target.onBannedVoiceRoomEvent(obj)
        }
    }
}
