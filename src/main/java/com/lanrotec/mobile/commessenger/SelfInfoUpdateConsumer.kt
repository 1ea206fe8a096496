/*
 * Posts an UpdateUserInfoEvent from a PBDownUpdateUser message. It skips the uid and po checks
 * that UserInfoUpdateConsumer applies.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.core.event.EventBus
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.bean.PBDownUpdateUser
import com.lanrotec.mobile.home.api.UpdateUserInfoEvent
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

class SelfInfoUpdateConsumer<T : Any?> : Consumer<T> {
    override fun accept(t: T) {
        // A null item returns early. A non-null item of another type throws ClassCastException.
        val refreshSelfInfo = t as DownMsgWrapper<*>? ?: return
        val data = refreshSelfInfo.data as PBDownUpdateUser
        KLog.b("ComMessenger", "update myself info, uid: ${data.uid}, name: ${data.nickName}\uff0c url: ${data.photoUrl}")
        // A null photoUrl is passed on as an empty string.
        EventBus.post(UpdateUserInfoEvent(data.uid, data.photoUrl ?: "", data.nickName))
    }

}
