/*
 * Turns a parsed text-room unban message into the same BannedTxtRoomEvent type used for bans, but
 * with the flag set to false. The payload is still read as PBDownTxtRoomBan.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.core.event.EventBus
import com.lanrotec.mobile.commessenger.api.event.BannedTxtRoomEvent
import com.lanrotec.mobile.commessenger.bean.PBDownTxtRoomBan
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer

/**
 * @description：解禁文本频道/文字房
 */
class UnbannedTxtRoomConsumer<T : Any> : Consumer<T> {
    override fun accept(it: T) {
        val ban = (it as DownMsgWrapper<*>).data as PBDownTxtRoomBan
        EventBus.post(
            BannedTxtRoomEvent(
                ban.channelId,
                ban.roomId,
                false
            )
        )
    }

}
