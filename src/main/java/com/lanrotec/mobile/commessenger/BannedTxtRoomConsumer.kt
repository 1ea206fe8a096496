/*
 * Turns a parsed text-room ban message into a BannedTxtRoomEvent whose ban flag is true.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.core.event.EventBus
import com.lanrotec.mobile.commessenger.api.event.BannedTxtRoomEvent
import com.lanrotec.mobile.commessenger.bean.PBDownTxtRoomBan
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer

/**
 * @description：禁言文本频道/文字房
 */
class BannedTxtRoomConsumer<T : Any> : Consumer<T> {
    override fun accept(it: T) {
        // Throws ClassCastException unless the item is a DownMsgWrapper whose data is a
        // PBDownTxtRoomBan, which is the shape BannedTxtRoomParser produces.
        val ban = (it as DownMsgWrapper<*>).data as PBDownTxtRoomBan
        EventBus.post(
            BannedTxtRoomEvent(
                ban.channelId,
                ban.roomId,
                true
            )
        )
    }
}
