package com.yy.mobile.framework.platform.dialog;

import android.app.Dialog;

/**
 * Content that fills a Dialog handed to it (DialogLinkManager.showDialog, DialogManager.showDialog).
 */
public interface BaseDialog {
    void init(Dialog dialog);
}
