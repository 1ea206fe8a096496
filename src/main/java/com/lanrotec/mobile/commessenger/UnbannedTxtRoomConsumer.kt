package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.event.BannedTxtRoomEvent
import com.lanrotec.mobile.commessenger.bean.PBDownTxtRoomBan
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer

/**
 * @description：解禁文本频道/文字房
 */
class UnbannedTxtRoomConsumer<T : Any> : Consumer<T> {
    override fun accept(it: T) {
        // This sends the same event type as a ban, with false marking the room unbanned. Any other
        // payload type throws at this cast.
        val ban = (it as DownMsgWrapper<*>).data as PBDownTxtRoomBan
        tv.athena.core.c.a.a.a(
            BannedTxtRoomEvent(
                ban.channelId,
                ban.roomId,
                false
            )
        )
    }

}
