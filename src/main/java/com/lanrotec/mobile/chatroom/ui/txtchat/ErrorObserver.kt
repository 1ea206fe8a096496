/*
 * Observer that turns each reported MSThrowable into user feedback for a TxtChatRoomFragment.
 * Three notice status codes open a notice dialog on the parent activity, and that dialog's finish
 * callback closes the activity for room type 2. Any other code shows a toast with the number. In
 * both branches a room of type 1 also leaves the text fragment through the parent activity.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import android.arch.lifecycle.Observer
import com.lanrotec.mobile.chatroom.R
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.error.MSThrowable
import com.lanrotec.mobile.framework.util.ToastUtils

internal class ErrorObserver<T>(private val fragment: TxtChatRoomFragment) : Observer<T> {
        override fun onChanged(t: T?) {
            // The cast throws ClassCastException for a value that is not an MSThrowable, while
            // null passes through and is ignored.
            this.handleError(t as MSThrowable?)
        }

        fun handleError(throwable: MSThrowable?) {
            if (throwable != null) {
                // These codes are explained by a notice dialog; any other code is shown as a toast.
                if (throwable.code == StatusCodes.getFirstNoticeCode() || throwable.code == StatusCodes.getSecondNoticeCode() || throwable.code == StatusCodes.getThirdNoticeCode()) {
                    val parentActivity = fragment.getParentActivity()
                    if (parentActivity != null) {
                        parentActivity.popUpNoticeDialog(throwable.code, null, ErrorNoticeFinishAction(fragment))
                        if (fragment.getRoomInfo().type == 1) {
                            parentActivity.quitFromTxtFragment()
                        }
                    }
                } else {
                    // isAdded guards getString, which needs an attached context.
                    if (fragment.isAdded) {
                        ToastUtils.showToastText(fragment.getString(R.string.home_error_code, java.lang.Integer.valueOf(throwable.code)))
                    }

                    val parentActivity = fragment.getParentActivity()

                    if (parentActivity != null && fragment.getRoomInfo().type == 1) {
                        parentActivity.quitFromTxtFragment()
                    }
                }
            }

        }
}
