/*
 * Reacts to a room ban push. It unwraps the PBDownVoiceRoomBan payload and broadcasts a
 * BannedVoiceRoomEvent flagged true. For a "VOICE" ban of the room the voice controller currently
 * holds, it also posts OperateMicEvent(false).
 */
package com.lanrotec.mobile.commessenger

import tv.athena.core.event.EventBus
import com.lanrotec.mobile.chatroom.api.OperateMicEvent
import com.lanrotec.mobile.commessenger.api.event.BannedVoiceRoomEvent
import com.lanrotec.mobile.commessenger.bean.PBDownVoiceRoomBan
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer

/**
 *@className：BannedRoomHandler
 */
class BannedRoomHandler<T> : Consumer<T> {
    override fun accept(t: T) {
        // Both casts throw ClassCastException if the item is not a DownMsgWrapper whose data is a
        // PBDownVoiceRoomBan.
        val data = (t as DownMsgWrapper<*>).data as PBDownVoiceRoomBan
        EventBus.post(
            BannedVoiceRoomEvent(
                data.channelId,
                data.roomId,
                data.type,
                true
            )
        )
        if (data.type == "VOICE") {
            ComMessenger.run {
                voiceController?.run {
                    // A null voiceController or a null room id skips OperateMicEvent.
                    if (voiceRoomId != null && voiceRoomId == data.roomId) {
                        EventBus.post(OperateMicEvent(false))
                    }
                }
            }
        }
    }
}
