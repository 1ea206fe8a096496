/*
 * Applies a decoded ban message. For a nonzero uid it posts a BannedUserEvent marked true. If that
 * uid is also the signed-in user and the active voice controller is on the banned channel, it
 * posts OperateMicEvent(false).
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.chatroom.api.OperateMicEvent
import com.lanrotec.mobile.commessenger.api.event.BannedUserEvent
import com.lanrotec.mobile.commessenger.bean.PBDownChannelUserBan
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer
import tv.athena.auth.api.AuthStore
import tv.athena.core.event.EventBus

class BannedUserHandler<T : Any> : Consumer<T> {
    override fun accept(t: T) {
        val ret = t as DownMsgWrapper<PBDownChannelUserBan>
        val bean = ret.data
        // A wrapper without data throws NullPointerException through the !!.
        val channelId = bean!!.channelId
        val uid = bean.uid
        // A uid of 0 skips both events.
        if (uid != 0L) {
            EventBus.post(BannedUserEvent(uid, channelId, true))
            // 当前在麦上 立即下麦
            val voiceController = ComMessenger.voiceController
            if (voiceController?.channelId == channelId) {
                val userId = AuthStore.getUserId()
                if (uid == userId) {
                    EventBus.post(OperateMicEvent(false))
                }
            }
        }
    }
}
