/*
 * Applies a pushed blacklist removal. The banned uid in the message is taken out of
 * ComMessenger.blacklist, then BlacklistRemoveEvent is posted with the same uid so listeners can
 * update.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.bean.BlackUser
import com.lanrotec.mobile.commessenger.api.event.BlacklistRemoveEvent
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

internal class BlacklistRemoveConsumer<T> : Consumer<T> {

  override fun accept(t: T) {
    t as DownMsgWrapper<BlackUser>

    val data = t.data
    KLog.info("ComMessenger", "remove from black list : $data")
    ComMessenger.blacklist.remove(data.banUid)
    EventBus.post(BlacklistRemoveEvent(data.banUid))
  }
}
