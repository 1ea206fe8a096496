/*
 * Shows a progress spinner as a DialogFragment. Its label text and show-label flag travel in the
 * arguments, while the Builder sets cancelable on the instance. setProgress works before or after
 * the view exists: it keeps the text in mProgress, which onCreateView prefers over the argument,
 * and updates the label at once if it is already inflated.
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
 * Spinner with an optional label. One instance is shown and hidden again and again, so showing an
 * instance that is already up does nothing.
 */
public class LoadingDialog extends TaggedDialogFragment {

    public static final String TAG = "LoadingDialog";
    private static final String ARG_TEXT = "text";
    private static final String ARG_SHOW_LABEL = "show_label";

    public LoadingDialog() {
        super(TAG);
    }

    private TextView mLabel;
    private String mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_loading_dialog, container, false);
        mLabel = v.findViewById(R.id.tv_loading);
        // A text from setProgress wins over the Builder's text, so progress set before showing is
        // not lost.
        String text = mProgress != null ? mProgress : getArguments().getString(ARG_TEXT);
        // The label shows when showLabel was asked for or there is text; with no text and no
        // showLabel it is hidden.
        boolean showLabel = getArguments().getBoolean(ARG_SHOW_LABEL) || !TextUtils.isEmpty(text);
        mLabel.setText(text);
        mLabel.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        return v;
    }

    public void setProgress(String progress) {
        mProgress = progress;
        if (mLabel != null) {
            mLabel.setText(progress);
            // Any progress call makes the label visible, even one with empty text.
            mLabel.setVisibility(View.VISIBLE);
        }
    }

    public static class Builder {
        /**
         * Cancelable by default.
         */
        private boolean cancelable = true;
        private String text;
        private boolean showLabel;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder showLabel() {
            this.showLabel = true;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog();
            Bundle args = new Bundle();
            args.putString(ARG_TEXT, text);
            args.putBoolean(ARG_SHOW_LABEL, showLabel);
            dialog.setArguments(args);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
