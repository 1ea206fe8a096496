/*
 * Applies a pushed remind setting for the signed-in user to UnreadCountStore. A total setting sets
 * the store's ready flag; otherwise each per-channel setting is stored and announced with
 * SingleChannelRemindStatusUpdateEvent.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.event.SingleChannelRemindStatusUpdateEvent
import com.lanrotec.mobile.commessenger.bean.PBDownSetRemind
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.util2.UnreadCountStore
import io.reactivex.functions.Consumer
import tv.athena.auth.api.AuthStore
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

class RemindStatusConsumer<T> : Consumer<T> {
  override fun accept(t: T) {
    // The cast allows null, and the t?.run block below then skips a null message.
    t as DownMsgWrapper<PBDownSetRemind>?

    // update status
    t?.run {
      KLog.info("ComMessenger", "set remind info, uid: ${t.data.uid}")
      if (AuthStore.getUserId() == t.data.uid) {
        // update total status
        if (t.data.totalRemind != null) {
          // Ready is true only when the total status is 0. When a total setting is present,
          // per-channel entries in the same message are not applied.
          UnreadCountStore.instance.setReady(t.data.totalRemind?.status == 0)
        } else {
          // update status of channels
          t.data.channelReminds?.forEach { channelRemind ->
            UnreadCountStore.instance.putChannelCount(channelRemind.channelId, channelRemind.status)
            EventBus.post(SingleChannelRemindStatusUpdateEvent(
              channelRemind.channelId,
              channelRemind.status
            ))
          }
        }
      }
    }
  }
}
