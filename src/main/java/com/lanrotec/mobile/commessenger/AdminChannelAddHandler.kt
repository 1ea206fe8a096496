/*
 * Handles a decoded admin-channel message: when its relateId matches the signed-in user, it adds
 * the message's channel to ComMessenger.adminChannels and posts an UpdateAdminChannelListEvent
 * flagged true for that channel.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.bean.AdminChannelInfo
import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.commessenger.bean.PBDownAdminChannel
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer
import tv.athena.auth.api.AuthStore
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

class AdminChannelAddHandler<T : Any> : Consumer<T> {
    override fun accept(t: T) {
        val ret = t as DownMsgWrapper<PBDownAdminChannel>
        // Messages about any other user are ignored, and a wrapper without data throws
        // NullPointerException here through the !! before any state changes.
        if (ret.data!!.relateId == AuthStore.getUserId()) {
            KLog.i("ComMessenger", "add channel admin list : ${ret.data!!.relateId}")
            ComMessenger.adminChannels.add(
                    AdminChannelInfo(ret.data!!.channelAdminInfo.channelId))
            EventBus.post(UpdateAdminChannelListEvent(
                    ret.data!!.channelAdminInfo.channelId, true))
        }
    }
}
