/*
 * Posts an UpdateUserInfoEvent for profile updates about users other than the signed-in one. It
 * posts at most once per header po value, using ComMessenger.userUpdatePoList as the shared record
 * of po values already seen.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.auth.api.AuthStore
import tv.athena.core.event.EventBus
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.bean.PBDownUpdateUser
import com.lanrotec.mobile.home.api.UpdateUserInfoEvent
import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

class UserInfoUpdateConsumer<T : Any> : Consumer<T> {
    override fun accept(t: T) {
        val updateUserInfo = (t as DownMsgWrapper<*>)
        val data = updateUserInfo.data as PBDownUpdateUser
        KLog.b(
            "ComMessenger",
            "update user info, uid: ${data.uid}, name: ${data.nickName}, url: ${data.photoUrl}"
        )

        // Updates whose uid equals AuthStore.getUserId() are dropped here. For example, a message
        // with po 42 arrives, is added to the list and posted. A later message with po 42 is
        // skipped.
        if (data.uid != AuthStore.getUserId()) {
            // Skip updates whose po has already been handled
            if (!ComMessenger.userUpdatePoList.contains(updateUserInfo.header?.po)) {
                ComMessenger.userUpdatePoList.add(updateUserInfo.header?.po ?: 0L)
                EventBus.post(
                    UpdateUserInfoEvent(
                        data.uid,
                        data.photoUrl ?: "",
                        data.nickName
                    )
                )
            }
        }
    }
}
