/*
 * Shows a single-button notice as a DialogFragment. The Builder puts the content, button text and
 * touch-outside flag in the arguments and sets the listener field, and onCreateView reads them
 * back to fill the layout. Unlike the tagged dialogs it has its own show. That show adds it under
 * TAG only when it is not yet added and the manager's state is not saved.
 */
package com.yy.mobile.framework.platform.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;

/**
 * Notice with one confirm button. The texts travel in the arguments; the listener stays with this
 * instance.
 */
public class NoticeDialog extends DialogFragment {

    public static final String TAG = "NoticeDialog";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CONFIRM = "confirm_text";
    private static final String ARG_OUTSIDE = "canceled_on_touch_outside";

    private Builder.ConfirmListener mConfirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View v = inflater.inflate(R.layout.layout_notice_dialog, container, false);
        // Touch-outside cancelling follows the argument, which is true unless the builder turned
        // it off.
        getDialog().setCanceledOnTouchOutside(args.getBoolean(ARG_OUTSIDE));
        ((TextView) v.findViewById(R.id.tv_content)).setText(args.getString(ARG_CONTENT));
        TextView confirm = v.findViewById(R.id.btn_confirm);
        // Without a confirm text, the layout's own button label stays.
        if (!TextUtils.isEmpty(args.getString(ARG_CONFIRM))) {
            confirm.setText(args.getString(ARG_CONFIRM));
        }
        confirm.setOnClickListener(view -> {
            // Closes even after state is saved, then runs the listener; with no listener, the tap
            // only closes.
            dismissAllowingStateLoss();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
        });
        return v;
    }

    public void show(FragmentManager manager) {
        // Skips a null manager, a second show of an instance already added, and a show after the
        // state is saved, where committing the transaction would throw.
        if (manager != null && !isAdded() && !manager.isStateSaved()) {
            show(manager, TAG);
        }
    }

    public static class Builder {
        private String content;
        private String confirmText;
        /**
         * Touch-outside cancelling is on by default.
         */
        private boolean canceledOnTouchOutside = true;
        private ConfirmListener confirmListener;

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder confirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Content may be null; the TextView then shows nothing.
         */
        public NoticeDialog build() {
            NoticeDialog dialog = new NoticeDialog();
            Bundle args = new Bundle();
            args.putString(ARG_CONTENT, content);
            args.putString(ARG_CONFIRM, confirmText);
            args.putBoolean(ARG_OUTSIDE, canceledOnTouchOutside);
            dialog.setArguments(args);
            dialog.mConfirmListener = confirmListener;
            return dialog;
        }

        public abstract static class ConfirmListener {
            public abstract void onConfirm();
        }
    }
}
