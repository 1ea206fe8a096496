/*
 * Reacts to a room unban push. It unwraps the PBDownVoiceRoomBan payload and broadcasts a
 * BannedVoiceRoomEvent flagged false. When a "VOICE" unban matches the room the voice controller
 * currently holds, it also posts OperateMicEvent(true).
 */
package com.lanrotec.mobile.commessenger

import tv.athena.core.event.EventBus
import com.lanrotec.mobile.chatroom.api.OperateMicEvent
import com.lanrotec.mobile.commessenger.api.event.BannedVoiceRoomEvent
import com.lanrotec.mobile.commessenger.bean.PBDownVoiceRoomBan
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer

/**
 *@className：UnbannedRoomHandler
 */
class UnbannedRoomHandler<T> : Consumer<T> {
    override fun accept(t: T) {
        // Both casts throw ClassCastException unless the item is a DownMsgWrapper carrying a
        // PBDownVoiceRoomBan.
        val data = (t as DownMsgWrapper<*>).data as PBDownVoiceRoomBan
        EventBus.post(
            BannedVoiceRoomEvent(
                data.channelId,
                data.roomId,
                data.type,
                false
            )
        )
        if (data.type == "VOICE") {
            ComMessenger.run {
                voiceController?.run {
                    // A null voiceController or a null room id skips OperateMicEvent.
                    if (voiceRoomId != null && voiceRoomId == data.roomId) {
                        EventBus.post(OperateMicEvent(true))
                    }
                }
            }
        }
    }
}
