/*
 * Handles the result of an admin channel list query. On success it appends the returned entries to
 * ComMessenger.adminChannels and posts an UpdateAdminChannelListEvent; on failure it only logs the
 * error code.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.bean.AdminChannelInfo
import tv.athena.core.event.EventBus
import tv.athena.klog.api.KLog
import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable

class AdminChannelListCallback : ResultCallback {

    override fun onSuccess(data: Any) {
        // The as? cast yields null for a result that is not a List, which skips both the append
        // and the event; element types are not checked because of erasure.
        val ids = data as? List<AdminChannelInfo>
        if (ids != null) {
            ComMessenger.run {
                adminChannels.run {
                    addAll(ids)
                }
            }
            // 通知需要更新频道管理员状态
            EventBus.post(UpdateAdminChannelListEvent("", true))
        }
    }

    override fun onError(errorCode: Int, error: MSThrowable?) {
        KLog.b(TAG, "query admin channel list failed, errorCode: $errorCode")
    }

    companion object {
        private const val TAG = "ComMessenger"
    }
}
