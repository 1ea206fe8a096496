package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.commessenger.api.bean.UpdateAdminChannelListEvent
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable

class AdminChannelListCallback : ResultCallback {

    override fun onSuccess(data: Any) {
        // as? yields null for a non-List result, which is dropped without any event.
        val ids = data as? List<String>
        if (ids != null) {
            ComMessenger.factory.run {
                adminChannelIds.run {
                    // Ids are added to the existing collection and never replace it.
                    addAll(ids)
                }
            }
            // 通知需要更新频道管理员状态
            tv.athena.core.c.a.a.a(UpdateAdminChannelListEvent("", true))
        }
    }

    override fun onError(errorCode: Int, error: MSThrowable?) {
        tv.athena.klog.api.a.b(TAG, "query admin channel list failed, errorCode: $errorCode")
    }

    companion object {
        private const val TAG = "ComMessenger"
    }
}
