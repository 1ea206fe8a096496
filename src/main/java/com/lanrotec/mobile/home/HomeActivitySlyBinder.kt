/*
 * Connects HomeActivity to the event center. messages() declares the eleven event classes to
 * receive, and handlerMessage passes each delivered message to the HomeActivity handler that
 * matches the type of message.obj. Every subscription is built with the same arguments (true,
 * false, 0L). A new @MethodMarker handler in HomeActivity needs both a subscription here and a
 * matching type check, because a class missing from either list never reaches its handler.
 */
package com.lanrotec.mobile.home

import android.os.Message

import com.lanrotec.mobile.commessenger.api.event.BannedUserEvent
import com.lanrotec.mobile.commessenger.api.event.BlacklistAddEvent
import com.lanrotec.mobile.commessenger.api.event.BlacklistRemoveEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeUserEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnSendPicEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnUserAvaterEvent
import com.lanrotec.mobile.home.api.QuitVoiceBeforeLogoutEvent
import com.lanrotec.mobile.home.channel.ChannelLabel
import com.lanrotec.mobile.home.channel.EmptyEvent
import com.lanrotec.mobile.home.channel.ToggleEvent

import tv.athena.auth.api.event.LogoutEvent
import tv.athena.core.event.EventCenter

/**
 * Holds the activity that every handled message is forwarded to.
 */
public class `HomeActivity$$SlyBinder` internal constructor(
	private val target: HomeActivity,
	private val messageDispatcher: EventCenter
) : EventCenter.Subscriber {
	/**
	 * Builds a new list on each call. The order has no effect on dispatch, because handlerMessage
	 * checks each type on its own.
	 */
	override fun messages(): ArrayList<EventCenter.Subscription> {
		val subscription: ArrayList<EventCenter.Subscription> = ArrayList<EventCenter.Subscription>()
		subscription.add(EventCenter.Subscription(ChannelLabel::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(ViolateWarnUserAvaterEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(EmptyEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(QuitVoiceBeforeLogoutEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(ToggleEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(BlacklistRemoveEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(BlacklistAddEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(BannedUserEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(LogoutEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(ViolateFreezeUserEvent::class.java, true , false , 0L))
		subscription.add(EventCenter.Subscription(ViolateWarnSendPicEvent::class.java, true , false , 0L))
		return subscription
	}

	/**
	 * The branches are independent ifs, not else-ifs. Each type check on message?.obj is tried in
	 * turn, so an object matching several checked types reaches every matching handler.
	 */
	override fun handlerMessage(message: Message?) {
		//region Event #1: ChannelLabel
		if (message?.obj is ChannelLabel) {
			// Reached only for a non-null ChannelLabel; a null message or obj fails every is
			// check, so no handler runs.
			target.showRoomMembers(message?.obj as ChannelLabel)
		}
		//endregion
		//region Event #2: ViolateWarnUserAvaterEvent
		if (message?.obj is ViolateWarnUserAvaterEvent) {
			// The handler itself filters by uid, so this check routes every avatar warning
			// regardless of user.
			target.onViolateWarnUserAvatar(message?.obj as ViolateWarnUserAvaterEvent)
		}
		//endregion
		//region Event #3: EmptyEvent
		if (message?.obj is EmptyEvent) {
			target.onSwitchTabToChannelEvent(message?.obj as EmptyEvent)
		}
		//endregion
		//region Event #4: QuitVoiceBeforeLogoutEvent
		if (message?.obj is QuitVoiceBeforeLogoutEvent) {
			target.onQuitVoiceBeforeLogout(message?.obj as QuitVoiceBeforeLogoutEvent)
		}
		//endregion
		//region Event #5: ToggleEvent
		if (message?.obj is ToggleEvent) {
			target.onHideTabbarEvent(message?.obj as ToggleEvent)
		}
		//endregion
		//region Event #6: BlacklistRemoveEvent
		if (message?.obj is BlacklistRemoveEvent) {
			target.onBlacklistRemoveEvent(message?.obj as BlacklistRemoveEvent)
		}
		//endregion
		//region Event #7: BlacklistAddEvent
		if (message?.obj is BlacklistAddEvent) {
			target.onBlacklistAddEvent(message?.obj as BlacklistAddEvent)
		}
		//endregion
		//region Event #8: BannedUserEvent
		if (message?.obj is BannedUserEvent) {
			// Same as the avatar case: BannedUserEvent is routed for any uid, and
			// onBannedUserEvent keeps only the current user's.
			target.onBannedUserEvent(message?.obj as BannedUserEvent)
		}
		//endregion
		//region Event #9: LogoutEvent
		if (message?.obj is LogoutEvent) {
			// LogoutEvent comes from the auth library, not the app's own event classes, but it is
			// subscribed and routed the same way.
			target.onLogOutEvent(message?.obj as LogoutEvent)
		}
		//endregion
		//region Event #10: ViolateFreezeUserEvent
		if (message?.obj is ViolateFreezeUserEvent) {
			target.onViolateFreezeUser(message?.obj as ViolateFreezeUserEvent)
		}
		//endregion
		//region Event #11: ViolateWarnSendPicEvent
		if (message?.obj is ViolateWarnSendPicEvent) {
			// Last check; the messenger room and resumed-state tests happen inside
			// onPhotoViolateEvent, not here.
			target.onPhotoViolateEvent(message?.obj as ViolateWarnSendPicEvent)
		}
		//endregion
	}
}
