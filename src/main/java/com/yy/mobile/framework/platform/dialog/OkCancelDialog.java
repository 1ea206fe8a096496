/*
 * Supplies the body of a two-button confirmation dialog: a message plus OK and Cancel buttons
 * whose text, color, line spacing, alignment and cancel behaviour are set up front. The
 * constructor overloads and the Builder all end in the full constructor, which only stores values.
 * Nothing touches a view until init receives a Dialog; init then inflates the layout and wires
 * both buttons to close the dialog and call the matching listener method. Values left at their
 * defaults (0 colors, -1 spacing, empty text) leave the layout's own settings in place.
 */
package com.yy.mobile.framework.platform.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.dialog.listener.OkCancelDialogListener;

public class OkCancelDialog implements BaseDialog {


    private CharSequence message;

    private CharSequence okLabel;
    /**
     * 0 means "keep the layout's color". Because init compares against 0, a fully transparent
     * color (0x00000000) cannot be applied through this field.
     */
    private int okLabelColor = 0;

    private CharSequence cancelLabel;
    /**
     * Uses the same 0-means-unset rule as okLabelColor.
     */
    private int cancelLabelColor = 0;

    /**
     * -1 marks spacing as unset. init applies spacing only when this value and
     * lineSpacingMultiplier both differ from -1.
     */
    private float lineSpacingExtra = -1;
    private float lineSpacingMultiplier = -1;

    /**
     * True centers the message both ways; false aligns it left while keeping it vertically
     * centered.
     */
    private boolean isNeedCenter = true;

    /**
     * Goes to Dialog.setCancelable in init and governs back-key cancelling; outSideCancelable is
     * applied on its own.
     */
    private boolean cancelable;
    //点击外部是否可取消
    private boolean outSideCancelable;

    private OkCancelDialogListener listener;

    /**
     * Passes through the color overload with 0 colors, so the layout colors are kept, spacing
     * stays unset and the text is centered.
     */
    public OkCancelDialog(CharSequence message, CharSequence okLabel, CharSequence cancelLabel, boolean cancelable, boolean outSideCancelable, OkCancelDialogListener listener) {
        this(message, okLabel, 0, cancelLabel, 0, cancelable, outSideCancelable, listener);
    }

    public OkCancelDialog(CharSequence message, CharSequence okLabel, CharSequence cancelLabel, boolean cancelable, boolean outSideCancelable, boolean isNeedCenter, OkCancelDialogListener listener) {
        this(message, okLabel, 0, cancelLabel, 0, -1, -1, cancelable, outSideCancelable, isNeedCenter, listener);
    }

    /**
     * The shortest label overload makes the dialog cancellable both by back key and by an outside
     * touch.
     */
    public OkCancelDialog(CharSequence message, CharSequence okLabel, CharSequence cancelLabel, OkCancelDialogListener listener) {
        this(message, okLabel, 0, cancelLabel, 0, -1, -1, true, true, true, listener);
    }

    /**
     * A single flag drives both back-key and outside-touch cancelling.
     */
    public OkCancelDialog(CharSequence message, CharSequence okLabel, CharSequence cancelLabel, boolean cancelable, OkCancelDialogListener listener) {
        this(message, okLabel, 0, cancelLabel, 0, -1, -1, cancelable, cancelable, true, listener);
    }

    /**
     * Uses the built-in Chinese OK and Cancel labels.
     */
    public OkCancelDialog(CharSequence message, boolean cancelable, OkCancelDialogListener listener) {
        this(message, "确定", 0, "取消", 0, -1, -1, cancelable, cancelable, true, listener);
    }

    public OkCancelDialog(CharSequence message, CharSequence okLabel, CharSequence cancelLabel, float lineSpacingExtra, float lineSpacingMultiplier, boolean cancelable, OkCancelDialogListener listener) {
        this(message, okLabel, 0, cancelLabel, 0, lineSpacingExtra, lineSpacingMultiplier, cancelable, cancelable, true, listener);
    }

    public OkCancelDialog(CharSequence message, CharSequence okLabel, CharSequence cancelLabel, float lineSpacingExtra, float lineSpacingMultiplier, boolean cancelable, boolean outSideCancelable, boolean isNeedCenter, OkCancelDialogListener listener) {
        this(message, okLabel, 0, cancelLabel, 0, lineSpacingExtra, lineSpacingMultiplier, cancelable, outSideCancelable, isNeedCenter, listener);
    }

    public OkCancelDialog(CharSequence message, CharSequence okLabel, int okLabelColor, CharSequence cancelLabel, int cancelLabelColor, boolean cancelable, boolean outSideCancelable, OkCancelDialogListener listener) {
        this(message, okLabel, okLabelColor, cancelLabel, cancelLabelColor, -1, -1, cancelable, outSideCancelable, true, listener);
    }

    /**
     * Every other constructor and the Builder arrive here. Values are stored without checks, so a
     * null message or label simply leaves the layout's text when init runs.
     */
    public OkCancelDialog(CharSequence message, CharSequence okLabel, int okLabelColor, CharSequence cancelLabel, int cancelLabelColor, float lineSpacingExtra, float lineSpacingMultiplier, boolean cancelable, boolean outSideCancelable, boolean isNeedCenter, OkCancelDialogListener listener) {
        this.message = message;
        this.okLabel = okLabel;
        this.okLabelColor = okLabelColor;
        this.cancelLabel = cancelLabel;
        this.cancelLabelColor = cancelLabelColor;
        this.lineSpacingExtra = lineSpacingExtra;
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.cancelable = cancelable;
        this.outSideCancelable = outSideCancelable;
        this.isNeedCenter = isNeedCenter;
        this.listener = listener;
    }

    /**
     * Copies the builder's values once, so later changes to that builder do not affect this
     * dialog.
     */
    public OkCancelDialog(Builder builder) {
        this(builder.message, builder.okLabel, builder.okLabelColor, builder.cancelLabel, builder.cancelLabelColor, builder.lineSpacingExtra, builder.lineSpacingMultiplier, builder.cancelable, builder.outSideCancelable, builder.isNeedCenter, builder.listener);
    }

    @Override
    public void init(final Dialog dialog) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_color_link_dialog);
        TextView tv_message = window.findViewById(R.id.message);
        //设置内容行间距
        if (lineSpacingExtra != -1 && lineSpacingMultiplier != -1) {
            tv_message.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        }

        // A null or empty message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }


        //是否需要居中
        if (isNeedCenter) {
            tv_message.setGravity(Gravity.CENTER);
        } else {
            tv_message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        TextView btn_ok = window.findViewById(R.id.btn_ok);

        //设置确认文字颜色
        if (okLabelColor != 0) {
            btn_ok.setTextColor(okLabelColor);
        }

        if (!TextUtils.isEmpty(okLabel)) {
            btn_ok.setText(okLabel);
        }

        // The click first dismisses the dialog and then calls onOk, so the listener runs after the
        // dialog has closed. With a null listener the click only closes the dialog.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        TextView btn_cancel = window.findViewById(R.id.btn_cancel);

        //设置取消文字颜色
        if (cancelLabelColor != 0) {
            btn_cancel.setTextColor(cancelLabelColor);
        }

        if (!TextUtils.isEmpty(cancelLabel)) {
            btn_cancel.setText(cancelLabel);
        }

        // Mirrors the OK handler: dismiss first, then call onCancel if a listener exists.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }


    /**
     * Fluent alternative to the constructor overloads. Its defaults differ from the short
     * constructors: cancelable and outSideCancelable stay false unless set, and the labels stay
     * null, so the layout's button text is shown.
     */
    public class Builder {

        CharSequence message;

        CharSequence okLabel;
        int okLabelColor = 0;

        CharSequence cancelLabel;
        int cancelLabelColor = 0;

        float lineSpacingExtra = -1;
        float lineSpacingMultiplier = -1;

        boolean isNeedCenter = true;

        boolean cancelable;

        boolean outSideCancelable;

        OkCancelDialogListener listener;


        public Builder() {
        }

        public Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder okLabel(CharSequence okLabel) {
            this.okLabel = okLabel;
            return this;
        }

        public Builder okLabelColor(int okLabelColor) {
            this.okLabelColor = okLabelColor;
            return this;
        }


        public Builder setCancelLabel(CharSequence cancelLabel) {
            this.cancelLabel = cancelLabel;
            return this;
        }

        public Builder cancelLabelColor(int cancelLabelColor) {
            this.cancelLabelColor = cancelLabelColor;
            return this;
        }

        public Builder lineSpacingExtra(float lineSpacingExtra) {
            this.lineSpacingExtra = lineSpacingExtra;
            return this;
        }

        public Builder lineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder outSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder needCenter(boolean isNeedCenter) {
            this.isNeedCenter = isNeedCenter;
            return this;
        }

        public Builder listener(OkCancelDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public OkCancelDialog build() {
            return new OkCancelDialog(this);
        }
    }
}
