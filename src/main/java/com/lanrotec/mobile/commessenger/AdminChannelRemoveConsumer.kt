/*
 * Handles a pushed admin-channel removal. When the message's relateId is the signed-in user, it
 * drops the matching entry from ComMessenger.adminChannels and posts UpdateAdminChannelListEvent
 * with false so listeners can refresh.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.commessenger.bean.PBDownAdminChannel
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer
import tv.athena.auth.api.AuthStore
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

internal class AdminChannelRemoveConsumer<T> : Consumer<T> {
  override fun accept(t: T) {
    t as DownMsgWrapper<PBDownAdminChannel>
    // Pushes about other users are ignored, so the list changes only for the current account.
    if (t.data.relateId == AuthStore.getUserId()) {
      KLog.info("ComMessenger", "remove channel admin list : ${t.data.relateId}")
      val match = ComMessenger.adminChannels.firstOrNull { x ->
        x.channelId == t.data.channelAdminInfo.channelId
      }
      if (match != null) {
        ComMessenger.adminChannels.remove(match)
        EventBus.post(UpdateAdminChannelListEvent(match.channelId, false))
      }
    }
  }
}
