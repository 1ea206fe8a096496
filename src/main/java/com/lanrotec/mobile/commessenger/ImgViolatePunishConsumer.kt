package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnChannelAvatarEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnSendPicEvent
import com.lanrotec.mobile.commessenger.bean.PBDownImgViolatePunish
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer
import tv.athena.klog.api.a
import tv.athena.util.n

class ImgViolatePunishConsumer<T : Any?> : Consumer<T> {
    override fun accept(t: T) {
        val imgViolatePunish = t as DownMsgWrapper<*>
        val data = imgViolatePunish.data as PBDownImgViolatePunish
        a.b("ComMessenger", "The parseViolateGroup is : $imgViolatePunish")
        // The owner or admin flag wins: it logs one line and emits no event, whatever needViolated
        // or violateSortType say.
        if (data.isOwOrAdmin) {
            a.b("ComMessenger", "uid:" + data.uid + " is owner or admin")
        } else if (data.needViolated) {
            // When needViolated is set, 2 freezes a room and 3 a whole channel; any other value
            // does nothing at all.
            when (data.violateSortType) {
                2 -> {
                    a.b(
                        "ComMessenger",
                        "ViolateType Freeze Room: " + data.violateSortType
                    )
                    // The text comes from a string resource, with channelName and roomName as the
                    // format arguments in that order.
                    val msg = n.a().getResources()
                        .getString(R.string.msg_freeze_room, data.channelName, data.roomName)
                    tv.athena.core.c.a.a.a(
                        ViolateFreezeRoomEvent(
                            msg,
                            false,
                            data.roomId,
                            data.channelId
                        )
                    )
                }
                3 -> {
                    a.b(
                        "ComMessenger",
                        "ViolateType Freeze Channel: " + data.violateSortType
                    )
                    val msg = n.a().getResources()
                        .getString(R.string.msg_freeze_channel, data.channelName)
                    // A channel freeze carries banEndMills; the room freeze event has no end time.
                    tv.athena.core.c.a.a.a(
                        ViolateFreezeChannelEvent(
                            msg,
                            false,
                            data.channelId,
                            data.banEndMills
                        )
                    )
                }
            }
        } else {
            // Without needViolated this is only a warning: 0 targets a channel avatar, 1 a sent
            // picture, and other values emit nothing.
            if (data.violateSortType == 0) {
                tv.athena.core.c.a.a.a(
                    ViolateWarnChannelAvatarEvent(
                        data.uid,
                        data.channelId,
                        data.delUrl,
                        ""
                    )
                )
            } else if (data.violateSortType == 1) {
                tv.athena.core.c.a.a.a(
                    ViolateWarnSendPicEvent(
                        data.uid,
                        data.channelId,
                        data.roomId,
                        data.delUrl,
                        "",
                        data.cmid
                    )
                )
            }
        }
    }
}
