/*
 * Shows feedback for chat errors that arrive through a lifecycle observer. Each value is cast to
 * MSThrowable and routed by its code to a notice dialog, a specific toast, or a generic toast that
 * includes the code, with TxtChatRoomFragment supplying the strings and the host activity.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.arch.lifecycle.Observer
import android.widget.Toast
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.ToastUtils

/**
 *
 * @Description: generic error handling center
 *
 */

internal class ChatErrorObserver(private val fragment: TxtChatRoomFragment) : Observer<Any> {

    override fun onChanged(o: Any?) {
        handleError(o as MSThrowable?)
    }

    /**
     * A null throwable does nothing. For statusCodeNeg403, the parent's notice dialog is given a
     * callback that finishes the fragment's activity. Codes that match no branch get a short toast
     * formatted with home_error_code.
     */
    fun handleError(throwable: MSThrowable?) {
        throwable?.run {

            if (throwable.code == StatusCodes.statusCodeNeg403) {

                fragment.iDoInParentActivity?.popUpNoticeDialog(
                        StatusCodes.statusCodeNeg403,
                        null,
                        { fragment.activity?.finish() })

            } else if (throwable.code == StatusCodes.statusCodeNeg42) {
                ToastUtils.showToastText(fragment.getString(R.string.txt_illegal))
                return
            } else if (code == StatusCodes.WithdrawFailed1) {
                ToastUtils.showToastText(fragment.getString(R.string.withdraw_failed1))
            } else if (code == StatusCodes.WithdrawFailed2) {
                ToastUtils.showToastText(fragment.getString(R.string.withdraw_failed2))
            } else {
                ToastUtils.showToastTextWithDuration(fragment.getString(R.string.home_error_code, throwable.code), Toast.LENGTH_SHORT)
            }
        }
    }


}
