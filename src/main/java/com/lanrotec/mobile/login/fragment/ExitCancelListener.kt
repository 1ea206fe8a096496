/*
 * Supplies a confirm-dialog cancel listener whose onCancel does nothing.
 */
package com.lanrotec.mobile.login.fragment

import com.yy.mobile.framework.platform.dialog.ConfirmDialog

class ExitCancelListener: ConfirmDialog.Builder.CancelListener() {
    override fun onCancel() {

    }
}
