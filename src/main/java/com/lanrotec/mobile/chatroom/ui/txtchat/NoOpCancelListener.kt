/*
 * Cancel listener for a ConfirmDialog builder whose cancel callback does nothing.
 */
package com.lanrotec.mobile.chatroom.ui.txtchat

import com.yy.mobile.framework.platform.dialog.ConfirmDialog

internal class NoOpCancelListener internal constructor() : ConfirmDialog.Builder.CancelListener() {
    override fun onCancel() {}
}
