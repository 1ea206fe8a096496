/*
 * Turns an image-violation punishment message into EventBus events. The data is checked in order.
 * An owner or admin only gets a log line. Otherwise needViolated selects the freeze branch, keyed
 * by violateSortType 2 or 3, and its absence selects the warning branch, keyed by 0 or 1. Any
 * other sort type in either branch posts nothing.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.core.event.EventBus
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnChannelAvatarEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnSendPicEvent
import com.lanrotec.mobile.commessenger.bean.PBDownImgViolatePunish
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

class ImgViolatePunishConsumer<T : Any?> : Consumer<T> {
    override fun accept(t: T) {
        // Throws ClassCastException if the item is not a DownMsgWrapper holding a
        // PBDownImgViolatePunish.
        val imgViolatePunish = t as DownMsgWrapper<*>
        val data = imgViolatePunish.data as PBDownImgViolatePunish
        KLog.b("ComMessenger", "The parseViolateGroup is : $imgViolatePunish")
        if (data.isOwOrAdmin) {
            KLog.b("ComMessenger", "uid:" + data.uid + " is owner or admin")
        } else if (data.needViolated) {
            // In the freeze branch, type 2 formats the room text from channelName and roomName and
            // posts ViolateFreezeRoomEvent. Type 3 formats the channel text from channelName alone
            // and also passes banEndMills.
            when (data.violateSortType) {
                2 -> {
                    KLog.b(
                        "ComMessenger",
                        "ViolateType Freeze Room: " + data.violateSortType
                    )
                    // The text comes from the app's string resources through
                    // RuntimeInfo.sAppContext, so that context must be set before a type 2 or 3
                    // message arrives.
                    val msg = RuntimeInfo.sAppContext.getResources()
                        .getString(R.string.msg_freeze_room, data.channelName, data.roomName)
                    EventBus.post(
                        ViolateFreezeRoomEvent(
                            msg,
                            false,
                            data.roomId,
                            data.channelId
                        )
                    )
                }
                3 -> {
                    KLog.b(
                        "ComMessenger",
                        "ViolateType Freeze Channel: " + data.violateSortType
                    )
                    val msg = RuntimeInfo.sAppContext.getResources()
                        .getString(R.string.msg_freeze_channel, data.channelName)
                    EventBus.post(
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
            // In the warning branch, both events pass an empty string after delUrl. The picture
            // warning also carries roomId and cmid, which the avatar warning omits.
            if (data.violateSortType == 0) {
                EventBus.post(
                    ViolateWarnChannelAvatarEvent(
                        data.uid,
                        data.channelId,
                        data.delUrl,
                        ""
                    )
                )
            } else if (data.violateSortType == 1) {
                EventBus.post(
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
