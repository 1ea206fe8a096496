/*
 * Cancel listener for confirm dialogs whose onCancel does nothing.
 */
package com.fentezo.lanrotec.settings.ui

import com.yy.mobile.framework.platform.dialog.ConfirmDialog

class NoOpCancelListener : ConfirmDialog.Builder.CancelListener() {
    override fun onCancel() {
        // do nothing
    }
}
