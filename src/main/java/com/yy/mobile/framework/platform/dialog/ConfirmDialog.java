/*
 * Shows a confirm prompt as a DialogFragment. The Builder stores the texts and flags in a Bundle
 * and sets the two listeners directly as fields on the new instance. onCreateView then reads the
 * Bundle back to fill and wire the layout. Showing and hiding go through TaggedDialogFragment
 * under TAG.
 */
package com.yy.mobile.framework.platform.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;

/**
 * Confirm dialog: a title, an optional content line, a confirm and (unless hidden) a cancel button.
 * The texts and flags travel in the arguments; the listeners stay with this instance.
 */
public class ConfirmDialog extends TaggedDialogFragment {

    /**
     * Tag under which the dialog is added, handed to TaggedDialogFragment.
     */
    public static final String TAG = "ConfirmDialog";
    /**
     * Argument keys: build writes each one and onCreateView reads it back, so both sides must use
     * the same constant.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";
    private static final String ARG_CONFIRM = "confirm_text";
    private static final String ARG_CANCEL = "cancel_text";
    private static final String ARG_OUTSIDE = "canceled_on_touch_outside";
    private static final String ARG_HIDE_CANCEL = "hide_cancel";

    /**
     * No-argument constructor, as the fragment framework needs to recreate the instance; it only
     * fixes the tag.
     */
    public ConfirmDialog() {
        super(TAG);
    }

    private Builder.ConfirmListener mConfirmListener;
    private Builder.CancelListener mCancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so it applies to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View v = inflater.inflate(R.layout.layout_confirm_dialog, container, false);
        // The dialog already exists when onCreateView runs, so touch-outside cancelling can be set
        // here; the argument is true unless the builder turned it off.
        getDialog().setCanceledOnTouchOutside(args.getBoolean(ARG_OUTSIDE));
        // Title and content hide themselves when null or empty, through setText below.
        setText(v.findViewById(R.id.tv_title), args.getCharSequence(ARG_TITLE));
        setText(v.findViewById(R.id.tv_content), args.getString(ARG_CONTENT));
        TextView confirm = v.findViewById(R.id.btn_confirm);
        TextView cancel = v.findViewById(R.id.btn_cancel);
        // An empty or missing text keeps the button label from the layout; the same holds for
        // cancel.
        if (!TextUtils.isEmpty(args.getString(ARG_CONFIRM))) {
            confirm.setText(args.getString(ARG_CONFIRM));
        }
        if (!TextUtils.isEmpty(args.getString(ARG_CANCEL))) {
            cancel.setText(args.getString(ARG_CANCEL));
        }
        // GONE rather than INVISIBLE, so a hidden cancel button takes no space.
        cancel.setVisibility(args.getBoolean(ARG_HIDE_CANCEL) ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(view -> {
            // Both buttons request the close before calling their listener; with no listener, a
            // tap is a plain close.
            hide();
            if (mConfirmListener != null) {
                mConfirmListener.onConfirm();
            }
        });
        cancel.setOnClickListener(view -> {
            hide();
            if (mCancelListener != null) {
                mCancelListener.onCancel();
            }
        });
        return v;
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null and empty text both hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {
        private CharSequence title;
        private String content;
        private String confirmText;
        private String cancelText;
        /**
         * Touch-outside cancelling is on by default and hideCancel is off, so both buttons show
         * unless told otherwise.
         */
        private boolean canceledOnTouchOutside = true;
        private boolean hideCancel;
        private ConfirmListener confirmListener;
        private CancelListener cancelListener;

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder confirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder hideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public Builder confirmListener(ConfirmListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder cancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each build makes a new dialog. The listeners go into fields rather than the Bundle,
         * which carries only the texts and flags.
         */
        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, title);
            args.putString(ARG_CONTENT, content);
            args.putString(ARG_CONFIRM, confirmText);
            args.putString(ARG_CANCEL, cancelText);
            args.putBoolean(ARG_OUTSIDE, canceledOnTouchOutside);
            args.putBoolean(ARG_HIDE_CANCEL, hideCancel);
            dialog.setArguments(args);
            dialog.mConfirmListener = confirmListener;
            dialog.mCancelListener = cancelListener;
            return dialog;
        }

        public abstract static class ConfirmListener {
            public abstract void onConfirm();
        }

        public abstract static class CancelListener {
            public abstract void onCancel();
        }
    }
}
