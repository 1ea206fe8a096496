/*
 * Applies a decoded blacklist-add message. It logs the data, adds its banUid to
 * ComMessenger.blacklist, and then posts a BlacklistAddEvent for that uid.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.bean.BlackUser
import com.lanrotec.mobile.commessenger.api.event.BlacklistAddEvent
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import io.reactivex.functions.Consumer
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog

class BlackListAddHandler<T : Any> : Consumer<T> {
    override fun accept(t: T) {
        val ret = t as DownMsgWrapper<BlackUser>
        KLog.i("ComMessenger", "add to black list : ${ret.data}")
        val data = ret.data
        // When data is null, the !! throws after the log line has already run, so no state
        // changes.
        ComMessenger.blacklist.add(data!!.banUid)
        EventBus.post(BlacklistAddEvent(data.banUid))
    }
}
