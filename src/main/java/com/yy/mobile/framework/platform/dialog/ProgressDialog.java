/*
 * Fills a Dialog with a spinner-style layout and an optional tip text, applies the stored cancel
 * flags, and attaches an optional dismiss listener. All values are fixed when the object is
 * constructed, and init may be called on any Dialog.
 */
package com.yy.mobile.framework.platform.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;

public class ProgressDialog implements BaseDialog {

    private final String mMsg;

    private final boolean mCancelable;

    private final boolean mOutSideCancelable;

    private final DialogInterface.OnDismissListener mListener;

    public ProgressDialog(String msg, boolean cancelable, boolean outSideCancelable, DialogInterface.OnDismissListener listener) {
        mMsg = msg;
        mCancelable = cancelable;
        mOutSideCancelable = outSideCancelable;
        mListener = listener;
    }


    @Override
    public void init(Dialog dialog) {
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mOutSideCancelable);
        dialog.setContentView(R.layout.layout_progress_dialog);
        TextView tip = dialog.findViewById(R.id.tv_tip);

        // A null or empty message leaves the layout's default tip text.
        if (!TextUtils.isEmpty(mMsg)) {
            tip.setText(mMsg);
        }

        // A null listener leaves the dialog's current dismiss listener untouched.
        if (mListener != null) {
            dialog.setOnDismissListener(mListener);
        }
    }

}
