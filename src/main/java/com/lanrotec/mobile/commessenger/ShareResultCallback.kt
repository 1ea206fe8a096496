/*
 * Reports the outcome of a share send. When showToast is set, success and failure each show a
 * localized toast. A failure is always logged with the throwable's code and the msg text, and a
 * null throwable logs its code as null.
 */
package com.lanrotec.mobile.commessenger

import com.lanrotec.mobile.framework.common.ResultCallback
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.ToastUtils
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

class ShareResultCallback(private val showToast: Boolean,
                          private val msg: String) : ResultCallback {
    override fun onSuccess(data: Any) {
        if (showToast) {
            ToastUtils.showToastText(RuntimeInfo.application().getString(R.string.share_success))
        }
    }

    override fun onError(code: Int, throwable: MSThrowable?) {
        KLog.i("ComMessenger", "share sendTextMsg failed: ${throwable?.code}, msg: $msg")

        if (showToast) {
            ToastUtils.showToastText(RuntimeInfo.application().getString(R.string.share_failed))
        }
    }
}
