/*
 * Routes EventCenter messages to the matching handlers on the AudioManager singleton. messages()
 * declares the six event classes this subscriber takes. handlerMessage() checks each delivered
 * message's payload and forwards it, cast, to the handler for its class.
 */
package com.lanrotec.mobile.chatroom.media

import android.os.Message

import com.lanrotec.mobile.chatroom.api.AudioChangeOverEvent
import com.lanrotec.mobile.chatroom.api.AudioQuitEvent
import com.lanrotec.mobile.chatroom.api.MuteUserEvent
import com.lanrotec.mobile.chatroom.api.OperateMicEvent
import com.lanrotec.mobile.chatroom.event.EmptyEvent
import com.lanrotec.mobile.chatroom.event.SpeakerVolumeEvent
import tv.athena.core.event.EventCenter
import tv.athena.core.event.EventCenter.Subscription

public class `AudioManager$$SlyBinder` internal constructor(private val target: AudioManager, private val messageDispatcher: EventCenter) : EventCenter.Subscriber {
    public override fun messages(): ArrayList<Subscription> {
        val subscriptions = ArrayList<Subscription>()
        subscriptions.add(Subscription(EmptyEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(MuteUserEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(OperateMicEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(SpeakerVolumeEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(AudioChangeOverEvent::class.java, true, false, 0))
        subscriptions.add(Subscription(AudioQuitEvent::class.java, true, false, 0))
        return subscriptions
    }

    /**
     * A null message is dropped. The checks are separate ifs rather than an else chain, so every
     * type is tested, and a payload of any other class reaches no handler.
     */
    public override fun handlerMessage(message: Message?) {
        message ?: return
        // EmptyEvent goes to onDestroyAudioEvent, which releases the engine and unregisters
        // AudioManager from the bus.
        if (message.obj is EmptyEvent) {
            target.onDestroyAudioEvent(message.obj as EmptyEvent)
        }
        if (message.obj is MuteUserEvent) {
            target.onMuteUserEvent(message.obj as MuteUserEvent)
        }
        if (message.obj is OperateMicEvent) {
            target.onOperateMicEvent(message.obj as OperateMicEvent)
        }
        if (message.obj is SpeakerVolumeEvent) {
            target.onSpeakerVolumeEvent(message.obj as SpeakerVolumeEvent)
        }
        // A change-over event makes AudioManager restart audio with the supplier, app id and token
        // carried in the event.
        if (message.obj is AudioChangeOverEvent) {
            target.onChangeOverAudioEvent(message.obj as AudioChangeOverEvent)
        }
        if (message.obj is AudioQuitEvent) {
            target.onQuitAudioEventEvent(message.obj as AudioQuitEvent)
        }
    }
}
