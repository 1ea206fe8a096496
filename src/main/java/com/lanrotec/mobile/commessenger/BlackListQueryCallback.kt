/*
 * Passes the result of a black list query to ComMessenger.blackListCh on success, and only logs
 * the error code on failure.
 */
package com.lanrotec.mobile.commessenger

import tv.athena.klog.api.KLog
import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable

class BlackListQueryCallback : ResultCallback {

    override fun onSuccess(data: Any) {
        ComMessenger.run {
            // The cast checks only that the result is a list; its elements are not verified as
            // strings here.
            blackListCh(data as MutableList<String>)
        }
    }

    override fun onError(errorCode: Int, error: MSThrowable?) {
        KLog.b(TAG, "query black list failed, errorCode: $errorCode")
    }

    companion object {
        private const val TAG = "ComMessenger"
    }
}
