/*
 * Dialog callback with one method for confirm and one for cancel.
 */
package com.yy.mobile.framework.platform.dialog.listener;

public interface OkCancelDialogListener {
    void onOk();

    void onCancel();
}
