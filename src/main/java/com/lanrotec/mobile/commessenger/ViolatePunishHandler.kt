/*
 * Turns an image violation punishment unicast into app reactions. When needViolated is set,
 * violateSortType is matched against the MessageTypeGroups groups in the order first, third,
 * second: the first freezes the user, the third freezes a channel and the second freezes a room,
 * each with a localized message. Otherwise the sort type selects a warning event for a user avatar
 * (0), a channel avatar (7) or a sent picture (1), using text from
 * ComMessenger.buildViolateMessage.
 */
package com.lanrotec.mobile.commessenger

import com.alibaba.android.arouter.launcher.ARouter
import tv.athena.auth.api.AuthManager
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import android.text.TextUtils
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeChannelEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeRoomEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateFreezeUserEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnChannelAvatarEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnSendPicEvent
import com.lanrotec.mobile.commessenger.api.event.ViolateWarnUserAvaterEvent
import com.lanrotec.mobile.commessenger.bean.PBDownImgViolatePunishUnicast
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer
import tv.athena.util.RuntimeInfo

class ViolatePunishHandler<T> : Consumer<T> {

    override fun accept(t: T) {
        val data = (t as DownMsgWrapper<*>).data as PBDownImgViolatePunishUnicast
        KLog.b(TAG, "Violate Info $data")
        if (data.needViolated) {
            // Groups are tested in this order, so a type found in several groups takes the first
            // matching branch; a type in none of them posts nothing.
            if (MessageTypeGroups.Groups.firstGroup.contains(data.violateSortType)) { // 普通用户封禁
                val freezeMsg = RuntimeInfo.sAppContext.resources.getString(R.string.msg_freeze2)
                val voiceController = ComMessenger.voiceController
                KLog.b(TAG, "freeze user")
                // A null voiceController or an empty room id both count as "not in a voice room", which
                // leads to the login home route with from=freeze. Inside a room, freezeMsg is only
                // sent as ViolateFreezeUserEvent.
                if (TextUtils.isEmpty(voiceController?.voiceRoomId)) {
                    AuthManager.logout()
                    // 268468224 = FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                    ARouter.getInstance().build("/Login/Home")
                        .withFlags(268468224)
                        .withString("from", "freeze")
                        .navigation()
                } else {
                    EventBus.post(ViolateFreezeUserEvent(freezeMsg))
                }
            } else if (MessageTypeGroups.Groups.thirdGroup.contains(data.violateSortType)) { // 子频道封禁
                // The channel message uses channelName as its format argument. The event also
                // carries isOwOrAdmin, channelId and banEndMills for the receiver.
                EventBus.post(
                    ViolateFreezeChannelEvent(
                        RuntimeInfo.sAppContext.resources.getString(
                            R.string.msg_freeze_channel_ownOrAdmin,
                            data.channelName
                        ),
                        data.isOwOrAdmin, data.channelId, data.banEndMills
                    )
                )
            } else if (MessageTypeGroups.Groups.secondGroup.contains(data.violateSortType)) { // 房间封禁
                // The room message fills its placeholders with channel name first and then room
                // name.
                EventBus.post(
                    ViolateFreezeRoomEvent(
                        RuntimeInfo.sAppContext.resources.getString(R.string.msg_freeze_room_ownOrAdmin, data.channelName, data.roomName),
                        data.isOwOrAdmin, data.roomId, data.channelId
                    )
                )
            }
        } else {
            // buildViolateMessage runs for every warning payload, before the sort type selects an
            // event.
            val violateMessage = ComMessenger.run {
                buildViolateMessage(data)
            }
            // Sort types other than 0, 7 and 1 post no warning event.
            if (data.violateSortType == 0) { // 头像
                EventBus.post(
                    ViolateWarnUserAvaterEvent(
                        data.uid,
                        violateMessage
                    )
                )
            } else if (data.violateSortType == 7) { // 子频道头像
                EventBus.post(
                    ViolateWarnChannelAvatarEvent(
                        data.uid,
                        data.channelId,
                        data.delUrl,
                        violateMessage
                    )
                )
            } else if (data.violateSortType == 1) { // 直系图
                // Only the sent-picture warning carries roomId and cmid along with the deletion
                // URL.
                EventBus.post(
                    ViolateWarnSendPicEvent(
                        data.uid,
                        data.channelId,
                        data.roomId,
                        data.delUrl,
                        violateMessage,
                        data.cmid
                    )
                )
            }
        }
    }

    companion object {
        private const val TAG = "ComMessenger"
    }
}
