/*
 * Builds and shows app dialogs for one Context and keeps at most one live dialog in the mDialog
 * slot. Each show method first runs checkActivityValid and dismisses whatever mDialog is showing.
 * It then puts a fresh dialog into mDialog, usually from the shared AlertDialog.Builder and
 * sometimes a styled Dialog or a popup subclass, shows it, and only then installs a layout and
 * wires its views. Button and text taps close the dialog through the mDialog field and report back
 * through the nested listener interfaces. dismissDialog, dismissDialogHideIME and
 * hideProgressDialog act on whatever mDialog holds when they run.
 */
package com.yy.mobile.framework.platform.dialog.dialogmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.dialog.BaseDialog;
import com.yy.mobile.framework.platform.dialog.CommonPopupDialog;
import com.yy.mobile.framework.platform.dialog.model.ButtonItem;
import com.yy.mobile.framework.platform.dialog.report.ReportPopupDialog;
import com.yy.mobile.framework.platform.dialog.spannable.SpannableUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import tv.athena.klog.api.KLog;
import tv.athena.util.KeyboardUtils;
import tv.athena.util.StringUtil;

/**
 * State is per instance, so two managers on one Activity can each show a dialog at the same time.
 * Within one manager, a new show call replaces the dialog from the previous call.
 */
public class DialogLinkManager {

    private static final String TAG = "DialogLinkManager";

    /**
     * Read by showProgressDialog and showProgressBarDialog. While true, they build a new
     * AlertDialog on every call instead of reusing the current mDialog.
     */
    private boolean mReCreate = true;

    /**
     * Held weakly so the manager does not keep an Activity alive. Code that touches the context
     * must cope with get() returning null, and checkActivityValid treats that case as invalid.
     */
    public WeakReference<Context> mContext;

    /**
     * The single dialog this manager owns. The constructor sets it and no method in this class
     * sets it to null, so the show methods call mDialog.isShowing() without a null check. Each
     * show call replaces it, and click handlers read this field at tap time rather than holding
     * the dialog their call built.
     */
    public Dialog mDialog;

    /**
     * Reused for every AlertDialog this class builds. No method here gives the builder a title or
     * content, so each create() yields an empty dialog that gets its layout after show().
     */
    public AlertDialog.Builder mBuilder;

    /**
     * Builds an initial, unshown dialog so that mDialog is non-null before the first show call.
     */
    public DialogLinkManager(Context context) {
        mContext = new WeakReference<>(context);
        mBuilder = new AlertDialog.Builder(context);
        mDialog = mBuilder.create();
    }

    /**
     * 判断Activity是否有效可用，即非新页面做出页面处理的显示动作。
     *
     * @return true 有效；false 无效
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
        // Assigned inside the third condition, and only when the context is an Activity. The
        // fourth condition repeats the instanceof test, so it reads activity only after that
        // assignment has run.
        Activity activity = null;
        if (mContext == null || mContext.get() == null) {
            KLog.warn(TAG, "Fragment " + this + " not attached to Activity");
            return false;

        } else if (mDialog != null && mDialog.getWindow() == null) {
            // A dialog without a window cannot be filled or dismissed. The test is skipped when
            // mDialog is null.
            KLog.warn(TAG, "window null");
            return false;

        } else if ((mContext.get() instanceof Activity && (activity = (Activity) mContext.get()).isFinishing())) {
            KLog.warn(TAG, "activity is finishing");
            return false;

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                (mContext.get() instanceof Activity && activity.isDestroyed())) {
            KLog.warn(TAG, "activity is isDestroyed");
            return false;

        }
        // A non-Activity context reaches this point once the reference is live and the window
        // exists, because the finishing and destroyed tests apply only to an Activity. isDestroyed
        // needs API 17, hence the SDK guard before it.
        return true;
    }

    /**
     * Returns false when mDialog is null or not on screen. After hideProgressDialog the dialog
     * still exists but is hidden, so this also returns false.
     */
    public boolean isDialogShowing() {
        if (mDialog != null && mDialog.isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the id given to the id-taking showCommonPopupDialog overload while that popup is on
     * screen. Returns 0 when nothing is showing or the current dialog is of any other type. Unlike
     * isDialogShowing, it expects mDialog to be non-null.
     */
    public int getShowingDialogId() {
        if (mDialog.isShowing() && mDialog instanceof CommonPopupDialog) {
            return ((CommonPopupDialog) mDialog).getId();
        }
        return 0;
    }

    /**
     * Uses hide(), not dismiss(). The window is kept and can be shown again, no dismiss listener
     * fires, and isDialogShowing returns false afterwards.
     */
    public void hideProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.hide();
        }
    }

    /**
     * 主动隐藏弹窗
     */
    public void dismissDialog() {
        // Returns quietly when the context has been collected, or when there is no dialog or no
        // window to close.
        if (mContext == null
                || mContext.get() == null
                || mDialog == null
                || mDialog.getWindow() == null) {
            return;
        }

        // For an Activity context the dismiss is skipped while the Activity is finishing. Any
        // other context dismisses straight away.
        if (mContext != null &&
                mContext.get() instanceof Activity) {
            Activity activity = (Activity) mContext.get();
            if (!activity.isFinishing()) {
                mDialog.dismiss();
            }
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * Shortest form: not cancelable by back press, no outside-touch cancel, and no dismiss
     * listener.
     */
    public void showProgressDialog(CharSequence message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(CharSequence message, boolean cancelable) {
        showProgressDialog(message, cancelable, null);
    }

    /**
     * Touch-outside cancel stays off in this form; only back-press cancel is configurable.
     */
    public void showProgressDialog(
            CharSequence message, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        showProgressDialog(message, cancelable, false, dismissListener);
    }

    public void showProgressDialog(
            CharSequence message,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            DialogInterface.OnDismissListener dismissListener) {
        // Order is the validity check, then dismissing the old dialog, then building a new one.
        // While a new dialog is built per call, a dismiss listener from an earlier call stays with
        // the old dialog object.
        if (!checkActivityValid()) {
            KLog.info(TAG, "showProgressDialog ActivityInvalid");
            return;
        }

        // The old dialog is dismissed before the mDialog reference is replaced below.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mReCreate) {
            mDialog = mBuilder.create();
        }

        // Covers the case where mReCreate is false and mDialog was cleared from outside, since the
        // field is public.
        if(mDialog == null) {
            mDialog = mBuilder.create();
        }

        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (mContext != null) {
            // show() runs before setContentView because an AlertDialog installs its own layout the
            // first time it is shown. Content set earlier would be replaced.
            mDialog.show();
        }

        // The progress layout must contain a tv_tip TextView. A null message leaves it showing
        // empty text.
        mDialog.setContentView(R.layout.layout_progress_link_dialog);
        TextView tvTip = (TextView) mDialog.findViewById(R.id.tv_tip);
        tvTip.setText(message);
        // Only a non-null listener is registered.
        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }
    }

    /**
     * 通用带取消、OK按钮的弹窗
     *
     * @param content
     * @param okText
     * @param cancelText
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     */
    public void showContentMessageOkCancelDialog(
            CharSequence content,
            CharSequence okText,
            CharSequence cancelText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkCancelDialogListener listener) {
        // Forwards with messageCentered true, so the message is centred by default.
        showContentMessageOkCancelDialog(content, okText, cancelText, cancelable, canceledOnTouchOutside, listener, true);
    }

    /**
     * 通用带取消、OK按钮的弹窗
     *
     * @param content
     * @param okText
     * @param cancelText
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     */
    public void showContentMessageOkCancelDialog(
            CharSequence content,
            CharSequence okText,
            CharSequence cancelText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkCancelDialogListener listener,
            boolean messageCentered) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showNeedCenterOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh AlertDialog is built for every call, so no content or listener from the previous
        // dialog carries over.
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        // Content goes onto the Window after show(), for the same reason as in showProgressDialog.
        window.setContentView(R.layout.layout_ok_cancel_color_context_link_dialog);

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        // Null or empty text leaves the layout's own default text in place. Both button labels
        // follow the same rule.
        if (!TextUtils.isEmpty(content)) {
            txtContent.setText(content);
        }
        // Vertical centring is kept in both branches; only the horizontal alignment changes.
        if (messageCentered) {
            txtContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            txtContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes first and then calls back. If the listener opens another dialog through
                // this manager, this handler has already run its dismiss and does not close the
                // new one.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });


        // Cancel mirrors OK: it dismisses, then reports onCancel when a listener is present.
        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 通用带取消、OK按钮的弹窗
     *
     * @param title
     * @param message
     * @param okText
     * @param cancelText
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param l
     */
    public void showTitleMessageOkCancelDialog(
            CharSequence title,
            CharSequence message,
            CharSequence okText,
            CharSequence cancelText,
            boolean canceledOnTouchOutside,
            boolean cancelable,
            final OkCancelDialogListener l) {
        // Forwards to the clickable variant with isLeftAlign true and links off. In this overload
        // canceledOnTouchOutside comes before cancelable, the reverse of the content-message
        // variant.
        showTitleMessageClickableOkCancelDialog(title, true, message, false, okText, cancelText, canceledOnTouchOutside, cancelable, l);
    }


    /**
     * 通用带取消、OK按钮的弹窗
     *
     * @param title
     * @param message
     * @param clickable
     * @param okText
     * @param cancelText
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param l
     */
    public void showTitleMessageOkCancelDialog(
            CharSequence title,
            CharSequence message,
            boolean clickable,
            CharSequence okText,
            CharSequence cancelText,
            boolean canceledOnTouchOutside,
            boolean cancelable,
            final OkCancelDialogListener l) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        // Same replace-then-build sequence as the other AlertDialog variants, using the two-text
        // layout.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            txtContent.setText(message);
        }
        // LinkMovementMethod makes ClickableSpans in the message respond to taps. Without it,
        // links in a Spanned message are drawn but ignore touches.
        if (clickable) {
            txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        // Labels longer than four characters get an explicit size: 14sp when the screen is at most
        // 480 px wide, 16sp otherwise. A seven-character label on a 480 px screen gets 14sp; a
        // two-character label keeps the layout's size.
        if (okText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In this variant the dialog closes only when a listener is given. With a null
                // listener the tap changes nothing.
                if (l != null) {
                    mDialog.dismiss();
                    l.onOk();
                }
            }
        });

        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        // Same four-character size rule as the OK label, applied to the cancel label.
        if (cancelText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel follows the same listener-gated close as OK.
                if (l != null) {
                    mDialog.dismiss();
                    l.onCancel();
                }
            }
        });
    }

    /**
     * 通用带取消、OK按钮的弹窗
     *
     * @param title
     * @param message
     * @param okText
     * @param cancelText
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param l
     */
    public void showTitleMessageClickableOkCancelDialog(
            CharSequence title,
            boolean isLeftAlign,
            CharSequence message,
            boolean isClickable,
            CharSequence okText,
            CharSequence cancelText,
            boolean canceledOnTouchOutside,
            boolean cancelable,
            final OkCancelDialogListener l) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        // Same dismiss-replace-show sequence and two-text layout as the overload above.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        if (isLeftAlign) {
            txtTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // Title and message are set even when empty, unlike most variants. A null value therefore
        // clears the layout's text instead of keeping it.
        txtTitle.setText(title);

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        txtContent.setText(message);

        if (isClickable) {
            // Only the message becomes link-clickable; the title keeps its default movement
            // method.
            txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        btnOk.setText(okText);

        // Same size rule: more than four characters gives 14sp on screens up to 480 px wide, 16sp
        // otherwise.
        if (okText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes before the callback, so a dialog opened by onOk through this manager is
                // not closed by this handler.
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });

        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        // Cancel label is set even when empty, and then gets the same size rule.
        btnCancel.setText(cancelText);
        if (cancelText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes the dialog whether or not a listener is present.
                mDialog.dismiss();
                if (l != null) {
                    l.onCancel();
                }
            }
        });
    }

    public void showInputDialog(int viewId,
                                CharSequence title,
                                CharSequence content,
                                CharSequence defaultContent,
                                CharSequence hint,
                                String okText,
                                boolean cancelable,
                                final boolean hideImeOnTouch,
                                final boolean autoHideIme,
                                final InputDialogListener listener,
                                boolean showExitBtn) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showInputDialog ActivityInvalid....");
            return;
        }

        // Same replace-then-build sequence; the input layout is installed after show().
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        // Only cancelable is set; outside-touch behaviour stays as the dialog theme sets it.
        mDialog.show();
        Window window = mDialog.getWindow();

        // viewId 0 selects the default input layout. A custom layout must provide the views looked
        // up below: tv_title, et_input_text, btn_ok and btn_cancel, exit_dismiss when showExitBtn
        // is true, and tv_description when content is non-empty.
        if (viewId == 0) {
            viewId = R.layout.layout_link_input_dialog;
        }

        window.setContentView(viewId);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in this window receive the soft
        // keyboard. STATE_VISIBLE asks for the keyboard when the window takes focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        TextView txtTitle = (TextView) window.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }
        final EditText etInput = (EditText) window.findViewById(R.id.et_input_text);
        // When hideImeOnTouch is set, waits for a layout pass in which the field has focus. It
        // then requests the keyboard from the Activity and removes the listener so this runs once.
        // Layout passes before the field gains focus leave the listener registered.
        if (hideImeOnTouch) {
            etInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (etInput.isFocused()) {
                        if (mContext != null && mContext.get() != null && mContext.get() instanceof Activity) {
                            KeyboardUtils.showSoftInput((Activity) mContext.get(), etInput);
                        }
                        // removeOnGlobalLayoutListener exists from API 16; older releases only
                        // offer removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            etInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            etInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(hint)) {
            etInput.setHint(hint);
        }

        // The description is made visible only for non-empty content. Otherwise its visibility
        // stays as the layout declares.
        if (!TextUtils.isEmpty(content)) {
            TextView txtContent = (TextView) window.findViewById(R.id.tv_description);
            txtContent.setText(content);
            txtContent.setVisibility(View.VISIBLE);
        }


        View ivExit = window.findViewById(R.id.exit_dismiss);
        // Exit reports onExit, hides the keyboard if autoHideIme is set, then closes through
        // dismissDialog, which skips the dismiss while the Activity is finishing.
        if (showExitBtn) {
            ivExit.setVisibility(View.VISIBLE);
            ivExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExit();
                    }
                    if (autoHideIme && mContext != null && mContext.get() != null) {
                        KeyboardUtils.hideSoftInput(mContext.get(), etInput);
                    }
                    dismissDialog();
                }
            });
        } else {
            if (ivExit != null) {
                ivExit.setVisibility(View.GONE);
            }
        }


        final TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        // A null okText keeps the layout's label. An empty string is set as given, unlike the
        // TextUtils.isEmpty checks used elsewhere.
        if (okText != null) {
            btnOk.setText(okText);
        }

        // The default text is set before the TextWatcher is attached, so the watcher never sees it
        // and OK is enabled here by hand. Without default text, OK keeps the layout's enabled
        // state until the first edit.
        if (defaultContent != null) {
            etInput.setText(defaultContent);
            btnOk.setEnabled(true);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // When StringUtil.isEmpty reports the text empty, OK is disabled; any other text
                // enables it. The check runs after every edit.
                if (StringUtil.isEmpty(text)) {
                    btnOk.setEnabled(false);
                } else {
                    btnOk.setEnabled(true);
                }
            }
        });


        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // confirm's return decides whether the dialog closes: true closes it and false
                // keeps it open. With no listener it closes. The keyboard is hidden, when
                // autoHideIme is set, before the dismiss.
                boolean shouldClose = true;
                if (listener != null) {
                    String text = etInput.getText().toString();
                    shouldClose = listener.confirm(text);
                }
                if (autoHideIme && mContext != null && mContext.get() != null) {
                    KeyboardUtils.hideSoftInput(mContext.get(), etInput);
                }
                if (shouldClose) {
                    dismissDialog();
                }
            }
        });
        View btnCancel = window.findViewById(R.id.btn_cancel);
        // Cancel always closes. It first reports cancel() and hides the keyboard if autoHideIme is
        // set.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                if (autoHideIme && mContext != null && mContext.get() != null) {
                    KeyboardUtils.hideSoftInput(mContext.get(), etInput);
                }
                dismissDialog();
            }
        });
    }


    /**
     * Same as the full form with viewId 0, i.e. the default input layout.
     */
    public void showInputDialog(CharSequence title,
                                CharSequence content,
                                CharSequence defaultContent,
                                CharSequence hint,
                                String okText,
                                boolean cancelable,
                                final boolean hideImeOnTouch,
                                final boolean autoHideIme,
                                final InputDialogListener listener,
                                boolean showExitBtn) {
        showInputDialog(0, title, content, defaultContent, hint, okText, cancelable, hideImeOnTouch, autoHideIme, listener, showExitBtn);
    }

    /**
     * Each shorter overload below fills its dropped argument with null before forwarding to the
     * next longer one: okText here, then defaultContent, hint and content in turn.
     */
    public void showInputDialog(
            String title,
            String content,
            String defaultContent,
            String hint,
            boolean cancelable,
            final boolean hideImeOnTouch,
            final boolean autoHideIme,
            final InputDialogListener listener,
            boolean showExitBtn) {
        showInputDialog(title, content, defaultContent, hint, null, cancelable, hideImeOnTouch, autoHideIme, listener, showExitBtn);
    }

    public void showInputDialog(
            String title,
            String content,
            String hint,
            boolean cancelable,
            final boolean hideImeOnTouch,
            final boolean autoHideIme,
            final InputDialogListener listener,
            boolean showExitBtn) {
        showInputDialog(title, content, null, hint, cancelable, hideImeOnTouch, autoHideIme, listener, showExitBtn);
    }

    public void showInputDialog(
            String title,
            String content,
            boolean cancelable,
            final boolean hideImeOnTouch,
            final boolean autoHideIme,
            final InputDialogListener listener,
            boolean showExitBtn) {
        showInputDialog(title, content, null, cancelable, hideImeOnTouch, autoHideIme, listener, showExitBtn);
    }

    /**
     * @param title
     * @param cancelable
     * @param hideImeOnTouch
     * @param autoHidIme        是否在操作后隐藏键盘
     * @param listener
     * @param showExitBtn
     */
    public void showInputDialog(String title,
                                boolean cancelable,
                                final boolean hideImeOnTouch,
                                final boolean autoHidIme,
                                final InputDialogListener listener,
                                boolean showExitBtn) {
        showInputDialog(title, null, cancelable, hideImeOnTouch, autoHidIme, listener, showExitBtn);
    }

    public void showInputDialog(String title,
                                boolean cancelable,
                                final boolean hideImeOnTouch,
                                final boolean autoHidIme,
                                final InputDialogListener listener) {
        // Like the six-argument form, with the exit button hidden.
        showInputDialog(title, null, cancelable, hideImeOnTouch, autoHidIme, listener, false);
    }

    public void showTitleAndMessageOkDialog(
            CharSequence title,
            CharSequence message,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener listener) {
        // The empty okText keeps the layout's button label, because the full form only sets
        // non-empty text.
        showTitleAndMessageOkDialog(title, message, "", cancelable, canceledOnTouchOutside, listener);
    }

    public void showTitleAndMessageOkDialog(
            CharSequence title,
            CharSequence message,
            CharSequence okText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener listener) {
        // Links stay off in this form.
        showTitleAndMessageOkDialog(title, message, okText, cancelable, canceledOnTouchOutside, listener, false);
    }

    public void showTitleAndMessageOkDialog(
            CharSequence title,
            CharSequence message,
            CharSequence okText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener listener,
            boolean clickable) {
        // No listener is attached for taps on the message beyond the default cancel.
        showTitleAndMessageOkDialog(title, message, okText, cancelable, canceledOnTouchOutside, listener, null, clickable);
    }

    public void showTitleAndMessageOkDialog(
            CharSequence title,
            CharSequence message,
            CharSequence okText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener listener,
            final TipTextListener specialListener,
            boolean clickable) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh AlertDialog with the single-button two-text layout.
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        TextView txtContent = (TextView) window.findViewById(R.id.message_content);


        // In clickable mode, only String values are parsed as HTML and set. Any other
        // CharSequence, such as a prebuilt Spanned, leaves the view's layout text. Only the title
        // gets LinkMovementMethod here, while SpannableUtils.setUrlSpans runs on both views.
        if (clickable) {
            if (!TextUtils.isEmpty(title) && title instanceof String) {
                txtTitle.setText(Html.fromHtml((String) title));
            }
            if (!TextUtils.isEmpty(message) && message instanceof String) {
                txtContent.setText(Html.fromHtml((String) message));
            }

            txtTitle.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableUtils.setUrlSpans(txtTitle);
            SpannableUtils.setUrlSpans(txtContent);
        } else {
            if (!TextUtils.isEmpty(title)) {
                txtTitle.setText(title);
            }
            if (!TextUtils.isEmpty(message)) {
                txtContent.setText(message);
            }
        }

        // Tapping the message cancels the dialog, which unlike dismiss() also fires any cancel
        // listener. It then calls specialListener if one was given.
        txtContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (specialListener != null) {
                    specialListener.onClick();
                }
            }
        });

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes with cancel() as well, then reports onOk. A null listener still closes
                // the dialog.
                mDialog.cancel();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    public void showTitleAndMessageOkDialog(
            CharSequence title,
            CharSequence message,
            CharSequence okText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener listener,
            final TipTextListener specialListener,
            boolean clickable,
            boolean isLeftAlignTitle,
            boolean isLeftAlignMessage) {
        // Same flow as the eight-argument form, plus separate alignment flags for the title and
        // the message.
        if (!checkActivityValid()) {

            KLog.info(TAG, "showOkDialog ActivityInvalid..");
            return;
        }

        if (this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
        this.mDialog = this.mBuilder.create();
        this.mDialog.setCancelable(cancelable);
        this.mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.mDialog.show();
        Window window = this.mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        if(isLeftAlignTitle) {
            txtTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        if(isLeftAlignMessage) {
            txtContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            txtContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        // Same String-only HTML rule as the eight-argument form: non-String text in clickable mode
        // leaves the layout's text.
        if (clickable) {
            if (!TextUtils.isEmpty(title) && title instanceof String) {
                txtTitle.setText(Html.fromHtml((String) title));
            }
            if (!TextUtils.isEmpty(message) && message instanceof String) {
                txtContent.setText(Html.fromHtml((String) message));
            }

            txtTitle.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableUtils.setUrlSpans(txtTitle);
            SpannableUtils.setUrlSpans(txtContent);
        } else {
            if (!TextUtils.isEmpty(title)) {
                txtTitle.setText(title);
            }
            if (!TextUtils.isEmpty(message)) {
                txtContent.setText(message);
            }
        }

        txtContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Message tap cancels the dialog, then calls specialListener if present.
                mDialog.cancel();
                if (specialListener != null) {
                    specialListener.onClick();
                }
            }
        });

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK always closes via cancel(), then reports onOk when a listener exists.
                mDialog.cancel();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    /**
     * 展示弹窗
     *
     * @param content
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     */
    public void showContentOkDialog(
            CharSequence content,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener listener) {
        // An empty okText keeps the layout label. The message is centred, not clickable, and has
        // no message-tap listener.
        showContentOkDialog(content, "", cancelable, canceledOnTouchOutside, listener, null, false, true);
    }

    /**
     * 展示弹窗
     *
     * @param content
     * @param okText
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     */
    public void showContentOkDialog(
            CharSequence content,
            CharSequence okText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener listener) {
        // Same as above, with a custom OK label when non-empty.
        showContentOkDialog(content, okText, cancelable, canceledOnTouchOutside, listener, null, false, true);
    }

    /**
     * 展示弹窗
     *
     * @param content
     * @param okText
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     * @param clickable
     */
    public void showContentOkDialog(
            CharSequence content,
            CharSequence okText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener listener,
            boolean clickable) {
        // Adds the clickable flag; the message stays centred and has no message-tap listener.
        showContentOkDialog(content, okText, cancelable, canceledOnTouchOutside, listener, null, clickable, true);
    }

    /**
     * 展示弹窗
     *
     * @param content
     * @param okText
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param l
     * @param specialListener
     * @param clickable
     * @param messageCentered
     */
    public void showContentOkDialog(
            CharSequence content,
            CharSequence okText,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final OkDialogListener l,
            final TipTextListener specialListener,
            boolean clickable,
            boolean messageCentered) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showOkDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh AlertDialog with the single-text layout, filled after show().
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_content_text_link_dialog);

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        // Clickable mode parses String content as HTML and passes the view to
        // SpannableUtils.setUrlSpans. A non-String CharSequence leaves the layout text in place.
        if (clickable) {
            if (!TextUtils.isEmpty(content) && content instanceof String) {
                txtContent.setText(Html.fromHtml((String) content));
            }
            SpannableUtils.setUrlSpans(txtContent);
        } else {
            if (!TextUtils.isEmpty(content)) {
                txtContent.setText(content);
            }
        }

        if (messageCentered) {
            txtContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            txtContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        // Message tap cancels the dialog, then calls specialListener if one was given.
        txtContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (specialListener != null) {
                    specialListener.onClick();
                }
            }
        });

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK closes via cancel() and then reports onOk.
                mDialog.cancel();
                if (l != null) {
                    l.onOk();
                }
            }
        });
    }

    /**
     * 带"不再提醒"选项的确认对话框
     *
     * @param title
     * @param message
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param listener
     */
    public void showNoMoreNoticeOkDialog(
            CharSequence title,
            CharSequence message,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            final NoMoreNoticeOkDialogListener listener) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showNoMoreNoticeOkDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh AlertDialog with the checkbox layout.
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_no_more_notice);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        // The title is set even when empty, so null clears the layout's title text.
        txtTitle.setText(title);
        final CheckBox cbNoMoreNotice = (CheckBox) window.findViewById(R.id.cb_no_more_notice);

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            txtContent.setText(message);
        }

        View btnOk = window.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the checkbox state at tap time, so onOk(true) means the box was
                    // ticked. It closes through dismissDialog afterwards, which skips the dismiss
                    // while the Activity is finishing.
                    listener.onOk(cbNoMoreNotice.isChecked());
                }
                dismissDialog();
            }
        });

        View btnCancel = window.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel ignores the checkbox and reports only onCancel before closing.
                    listener.onCancel();
                }
                dismissDialog();
            }
        });
    }

    /**
     * 显示简单的number输入框
     *
     * @param hint                   输入框提示文字
     * @param cancelable             dialog是否可退出
     * @param canceledOnTouchOutside 是否点击空白处取消
     * @param maxLength              输入字符的最大个数
     * @param listener               点击事件
     */
    public void showSimpleNumberInputDialog(
            String hint,
            boolean cancelable,
            boolean canceledOnTouchOutside,
            int maxLength,
            final InputDialogListener listener) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showSimpleNumberInputDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // This path needs the context itself to build a styled Dialog, so the reference is checked
        // again after the dismiss.
        if (mContext == null || mContext.get() == null) {
            return;
        }
        // A plain Dialog with its own style rather than the shared builder, so no builder settings
        // apply to it.
        mDialog = new Dialog(mContext.get(), R.style.Dialog_Simple_Number_Input);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_link_input_number);
        int orientation = mContext.get().getResources().getConfiguration().orientation;
        // In landscape the dialog window gets FLAG_FULLSCREEN, which hides the status bar while it
        // shows.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // ADJUST_RESIZE shrinks the window to make room for the keyboard. ALWAYS_VISIBLE requests
        // the keyboard whenever the window gets focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        View rvContent = window.findViewById(R.id.rl_root);
        // Tapping the root area reports cancel() but leaves the dialog open; closing it is left to
        // the caller.
        rvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });

        final EditText etInput = (EditText) window.findViewById(R.id.et_input_text);
        if (!TextUtils.isEmpty(hint)) {
            etInput.setHint(hint);
        }
        // Replaces any filters the layout set and caps input at maxLength characters. With 6,
        // typing stops after the sixth digit.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME Done passes the current text to confirm, but the return value is ignored and
                // the dialog stays open. Returning false lets the editor also run its default Done
                // handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (listener != null) {
                        String text = etInput.getText().toString();
                        listener.confirm(text);
                    }
                }
                return false;
            }
        });
        // Runs 100 ms later on etInput's handler. The keyboard is requested only if mContext still
        // holds an Activity then.
        etInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = mContext != null ? mContext.get() : null;
                if (context instanceof Activity) {
                    KeyboardUtils.showSoftInput((Activity) context, etInput);
                }
            }
        }, 100);
        View btnOk = window.findViewById(R.id.btn_ok);
        // OK also ignores confirm's return and does not dismiss; the caller closes the dialog, for
        // example with dismissDialogHideIME.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String text = etInput.getText().toString();
                    listener.confirm(text);
                }
            }
        });
        // A back press, or an outside tap when allowed, cancels the dialog and reaches the
        // listener's cancel().
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    /**
     * 隐藏IME后再主动隐藏弹窗
     */
    public void dismissDialogHideIME() {
        // Returns quietly when the context or dialog window is gone.
        if (mContext == null
                || mContext.get() == null
                || mDialog == null
                || mDialog.getWindow() == null) {
            return;
        }

        // Does nothing for a non-Activity context. For an Activity it hides the keyboard tied to
        // the dialog's focused view, then closes through dismissDialog.
        if (mContext != null
                && mContext.get() instanceof Activity) {
            KeyboardUtils.hideSoftInput((Context) mContext.get(), mDialog.getCurrentFocus());
            dismissDialog();

        }
    }

    public void showOkCancelTwoTextDialogFromTop(CharSequence title,
                                                 CharSequence message,
                                                 CharSequence okText,
                                                 CharSequence cancelText,
                                                 boolean cancelable,
                                                 final OkCancelDialogListener l) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showOkCancelTwoTextDialogFromTop ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Landscape uses a fullscreen style and portrait a non-fullscreen one. Both are plain
        // Dialogs, not builds from the shared builder.
        if (mContext.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDialog = new Dialog(mContext.get(), R.style.fullscreen_dialog);
        } else {
            mDialog = new Dialog(mContext.get(), R.style.not_fullscreen_dialog);
        }
        mDialog.setCancelable(cancelable);
        // cancelable controls both back-press cancel and outside-touch cancel.
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimationTop);
        // Window attributes are applied before the layout: the dialog is anchored to the top at
        // full width. In landscape it also gets a fixed height from a dimension; in portrait the
        // height stays as the style sets it.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (mContext.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = mContext.get().getResources().getDimensionPixelSize(
                    R.dimen.bg_start_live_preview_close_landscape_height);
        }
        window.setAttributes(lp);
        window.setContentView(R.layout.layout_ok_cancel_double_text2_link_dialog);
        LinearLayout liveLayout = (LinearLayout) window.findViewById(R.id.live_btn_layout);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        // The title is made visible only when non-empty, and in landscape it gets an extra top
        // margin.
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
            if (mContext.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtTitle.getLayoutParams();
                layoutParams.topMargin = mContext.get().getResources().getDimensionPixelSize(
                        R.dimen.bg_start_live_preview_close_landscape_text1_top_height);
                txtTitle.setLayoutParams(layoutParams);
            }
        }

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            // The message gets its own top margin only when there is no title, with different
            // dimensions for landscape and portrait. Either way it is made visible only when
            // non-empty.
            if (TextUtils.isEmpty(title)) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtContent.getLayoutParams();
                if (mContext.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.topMargin = mContext.get().getResources().getDimensionPixelSize(
                            R.dimen.bg_start_live_preview_close_landscape_text2_top_height);
                } else {
                    layoutParams.topMargin = mContext.get().getResources().getDimensionPixelSize(
                            R.dimen.bg_start_live_preview_close_portrait_text_top_height);
                }
                txtContent.setLayoutParams(layoutParams);
            }
            txtContent.setVisibility(View.VISIBLE);
            txtContent.setText(message);
        }

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK dismisses first, then reports onOk when a listener exists.
                mDialog.dismiss();
                if (l != null) {
                    l.onOk();
                }
            }
        });

        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        // In landscape both buttons get a fixed width with weight 0, so they stop sharing the row
        // by weight. The row is centred and given its own top margin.
        if (mContext.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams liveLayoutParams = (LinearLayout.LayoutParams)liveLayout.getLayoutParams();
            LinearLayout.LayoutParams btnOkParams = (LinearLayout.LayoutParams)btnOk.getLayoutParams();
            LinearLayout.LayoutParams btnCancelParams = (LinearLayout.LayoutParams)btnCancel.getLayoutParams();
            btnOkParams.weight = 0.0f;
            btnOkParams.width = mContext.get().getResources().getDimensionPixelSize(
                    R.dimen.bg_start_live_preview_close_portrait_text_btn_width);
            btnCancelParams.width = mContext.get().getResources().getDimensionPixelSize(
                    R.dimen.bg_start_live_preview_close_portrait_text_btn_width);
            btnCancelParams.weight = 0.0f;
            btnOk.setLayoutParams(btnOkParams);
            btnCancel.setLayoutParams(btnCancelParams);
            liveLayoutParams.topMargin = mContext.get().getResources().getDimensionPixelSize(
                    R.dimen.bg_start_live_preview_close_landscape_btn_top_height);
            liveLayout.setLayoutParams(liveLayoutParams);
            liveLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel dismisses first, then reports onCancel when a listener exists.
                mDialog.dismiss();
                if (l != null) {
                    l.onCancel();
                }
            }
        });

    }

    public void showOkTopTips(String title, String content, boolean cancelable,
                              boolean useAnimation, final OkDialogListener listener) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showOkTopTips ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh AlertDialog; cancelable governs both back-press cancel and outside-touch cancel.
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.show();

        Window window = mDialog.getWindow();
        // Animation id 0 means no window animation.
        window.setWindowAnimations(useAnimation ? R.style.DialogAnimationTop : 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        // Width is the display's full pixel width, read through the deprecated Display.getWidth().
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);

        // The layout is installed after the attributes, and after show() as with the other
        // AlertDialog variants.
        window.setContentView(R.layout.layout_ok_tip_top_dialog2);

        TextView txtTitle = (TextView) window.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }
        TextView txtMessage = (TextView) window.findViewById(R.id.message_tips);
        if (!TextUtils.isEmpty(content)) {
            txtMessage.setText(content);
        }
        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK always closes, then reports onOk when a listener exists.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });
    }

    public void showCommonPopupDialog(List<ButtonItem> itemList, boolean cancelable,
                                      boolean canceledOnTouchOutside) {
        // With only a list, forwards a null title and an empty cancel string.
        showCommonPopupDialog(null, itemList, "", cancelable, canceledOnTouchOutside);
    }

    public void showCommonPopupDialog(String title, boolean cancelable,
                                      boolean canceledOnTouchOutside) {
        showCommonPopupDialog(null, null, title, cancelable, canceledOnTouchOutside);
    }

    /**
     * Passing null for both title and list still selects the ButtonItem overload, because the
     * third argument is a ButtonItem.
     */
    public void showCommonPopupDialog(ButtonItem cancelItem, boolean cancelable,
                                      boolean canceledOnTouchOutside) {
        showCommonPopupDialog(null, null, cancelItem, cancelable, canceledOnTouchOutside);
    }

    /**
     * Adds a title to the list form; the cancel string stays empty.
     */
    public void showCommonPopupDialog(String title, List<ButtonItem> itemList, boolean cancelable,
                                      boolean canceledOnTouchOutside) {
        showCommonPopupDialog(title, itemList, "", cancelable, canceledOnTouchOutside);
    }

    public void showCommonPopupDialog(List<ButtonItem> itemList, String cancelStr, boolean cancelable,
                                      boolean canceledOnTouchOutside) {
        showCommonPopupDialog(null, itemList, cancelStr, cancelable, canceledOnTouchOutside);
    }

    /**
     * Uses a ButtonItem for the cancel entry instead of a plain string.
     */
    public void showCommonPopupDialog(List<ButtonItem> itemList, ButtonItem cancelItem,
                                      boolean cancelable, boolean canceledOnTouchOutside) {
        showCommonPopupDialog(null, itemList, cancelItem, cancelable, canceledOnTouchOutside);
    }

    /**
     * Passes id into the popup so getShowingDialogId can return it while the popup is on screen.
     * All popup content comes from the CommonPopupDialog constructor.
     */
    public void showCommonPopupDialog(int id, String title, List<ButtonItem> itemList,
                                      ButtonItem item, boolean cancelable, boolean canceledOnTouchOutside) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showCommonPopupDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new CommonPopupDialog(id, mContext.get(), title, itemList, item);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    /**
     * Same as the id-taking form, without an id.
     */
    public void showCommonPopupDialog(
            String title, List<ButtonItem> itemList,
            ButtonItem cancelItem, boolean cancelable,
            boolean canceledOnTouchOutside) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showCommonPopupDialog ActivityInvalid.");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new CommonPopupDialog(mContext.get(), title, itemList, cancelItem);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
    }

    public void showCommonPopupDialog(String title, List<ButtonItem> itemList, String cancelStr,
                                      boolean cancelable, boolean canceledOnTouchOutside) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showCommonPopupDialog ActivityInvalid..");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // This variant checks the context reference again after the dismiss, before building the
        // popup.
        if (mContext == null || mContext.get() == null) {
            return;
        }

        mDialog = new CommonPopupDialog(mContext.get(), title, itemList, cancelStr);
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();

    }

    public void showOkDisDialog(
            CharSequence title,
            CharSequence message,
            CharSequence okText,
            boolean canceledOnTouchOutside,
            boolean cancelable,
            final OkExitDialogListener listener) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showOkDisDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh AlertDialog with the single-button layout that includes an exit view.
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_dis_link_dialog);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        // The title is set even when empty, so null clears it.
        txtTitle.setText(title);

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        if (!TextUtils.isEmpty(message)) {
            txtContent.setText(message);
        }
        // Tapping the message only reports onMessageClick; the dialog stays open.
        txtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        // Same four-character size rule as the OK/cancel variants.
        if (okText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK and the exit view close the dialog only when a listener is given, then report
                // onOk or onExit.
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onOk();
                }
            }
        });

        View exitView = window.findViewById(R.id.exit_dismiss);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onExit();
                }
            }
        });
    }

    public void showProgressCtrlMissDialog(Context context,
                                           String message,
                                           boolean cancelable,
                                           boolean canceledOnTouchOutside) {
        // Forwards to showProgressDialog with no dismiss listener.
        showProgressDialog(message, cancelable, canceledOnTouchOutside, null);
    }

    /**
     * 通用带取消、OK按钮的弹窗
     *
     * @param title
     * @param message
     * @param cancelText
     * @param okText
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param listener
     */
    public void showOkCancelDisDialog(
            CharSequence title,
            CharSequence message,
            CharSequence cancelText,
            CharSequence okText,
            boolean canceledOnTouchOutside,
            boolean cancelable,
            final OkExitDialogListener listener) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showOkDisDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh AlertDialog with the two-button layout that includes an exit view.
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_dis_link_dialog);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        // The message is set even when empty, so null clears it. Tapping it only reports
        // onMessageClick and keeps the dialog open.
        txtContent.setText(message);
        txtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick();
                }
            }
        });

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        // Same size rule: over four characters gives 14sp on screens up to 480 px wide, 16sp
        // otherwise.
        if (okText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each of OK, exit and cancel closes the dialog only when a listener is present,
                // then reports its own callback.
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onOk();
                }
            }
        });

        View exitView = window.findViewById(R.id.exit_dismiss);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onExit();
                }
            }
        });

        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        // The cancel label is set even when empty, then gets the same size rule.
        btnCancel.setText(cancelText);
        if (cancelText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    mDialog.dismiss();
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 进度条弹窗
     *
     * @param message
     * @param cancelable
     * @param canceledOnTouchOutside
     * @param type 圆形加载进度条的可见性
     * @return 进度条控件
     */
    public ProgressBar showProgressBarDialog(String message,
                                             boolean cancelable,
                                             boolean canceledOnTouchOutside,
                                             int type,
                                             DialogInterface.OnDismissListener dismissListener) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showProgressBarDialog ActivityInvalid");
            return null;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Same rebuild rule and show-then-setContentView order as showProgressDialog.
        if (mReCreate) {
            mDialog = mBuilder.create();
        }
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (mContext != null) {
            mDialog.show();
        }

        mDialog.setContentView(R.layout.layout_progress_bar_dialog);
        ProgressBar pbFullCircle = (ProgressBar) mDialog.findViewById(R.id.loading_progress);
        // type goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE. It
        // affects only the circular indicator.
        pbFullCircle.setVisibility(type);
        TextView tvTip = (TextView) mDialog.findViewById(R.id.tv_tip);
        // A null or empty message keeps the layout's tip text.
        if (!TextUtils.isEmpty(message)) {
            tvTip.setText(message);
        }
        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }

        // Returns the horizontal bar so the caller can update its progress while the dialog shows.
        // Returns null when the validity check fails.
        return (ProgressBar) mDialog.findViewById(R.id.pb_horizontal);
    }

    /**
     * 显示举报弹窗dialog
     *
     * @param context
     * @param sceneType
     * @param reportedUid
     * @param reportedSid
     * @param extEntname
     * @param extLogid
     * @param extInfo
     * @param params
     */
    public void showReportDialog(final Context context, final int sceneType, final long reportedUid, final long reportedSid,
                                 final String extEntname, final String extLogid, final String extInfo,
                                 final Map<String, String> params, ReportPopupDialog.OnReportItemClickListener listener,
                                 final DialogInterface.OnDismissListener dismissListener) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showReportPopupDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        // Built with the context argument, not mContext. The dialog is always cancelable by back
        // press and outside touch, and dismissListener is registered even when null.
        mDialog = new ReportPopupDialog(context, sceneType, reportedUid, reportedSid, extEntname, extLogid, extInfo, params, listener);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(dismissListener);
        mDialog.show();
    }

    /**
     * 通用带取消、OK按钮的弹窗
     *
     * @param title
     * @param isLeftAlign
     * @param message
     * @param okText
     * @param cancelText
     * @param canceledOnTouchOutside
     * @param cancelable
     * @param l
     */
    public void showTitleMessageOkCancelDialog(
            CharSequence title,
            boolean isLeftAlign,
            CharSequence message,
            CharSequence okText,
            CharSequence cancelText,
            boolean canceledOnTouchOutside,
            boolean cancelable,
            final OkCancelDialogListener l) {
        if (!checkActivityValid()) {

            KLog.info(TAG, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A fresh AlertDialog with the two-text layout; here the alignment flag applies to the
        // message, not the title.
        mDialog = mBuilder.create();
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_ok_cancel_double_text_link_dialog);

        TextView txtTitle = (TextView) window.findViewById(R.id.message);
        if (!TextUtils.isEmpty(title)) {
            txtTitle.setText(title);
        }

        TextView txtContent = (TextView) window.findViewById(R.id.message_content);
        if(isLeftAlign) {
            txtContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            txtContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        if (!TextUtils.isEmpty(message)) {
            txtContent.setText(message);
        }

        TextView btnOk = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okText)) {
            btnOk.setText(okText);
        }
        // Same four-character size rule for the OK label.
        if (okText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons close the dialog only when a listener is given, then report onOk or
                // onCancel.
                if (l != null) {
                    mDialog.dismiss();
                    l.onOk();
                }
            }
        });

        TextView btnCancel = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        // Same size rule for the cancel label.
        if (cancelText.length() > 4) {
            if (mContext != null && mContext.get() != null
                    && mContext.get().getResources().getDisplayMetrics().widthPixels <= 480) {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (l != null) {
                    mDialog.dismiss();
                    l.onCancel();
                }
            }
        });
    }

    /**
     * 展示自定义弹窗
     *
     * @param baseDialog
     */
    public void showDialog(BaseDialog baseDialog) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The new dialog is shown before init receives it, so init gets a dialog whose window
        // already exists, the same order the layout code above relies on. Cancel flags keep the
        // builder's defaults.
        mDialog = mBuilder.create();
        mDialog.show();

        baseDialog.init(mDialog);
    }

    /**
     * An empty listener for overriding only the callbacks a caller needs. Its confirm returns
     * false, so a showInputDialog using it unchanged stays open after OK until closed another way.
     */
    public static class InputDialogAdapter implements InputDialogListener{

        @Override
        public boolean confirm(String inputText) {
            return false;
        }

        @Override
        public void cancel() {

        }

        @Override
        public void onExit() {

        }
    }

    /**
     * confirm's return is used only by showInputDialog, where true closes the dialog;
     * showSimpleNumberInputDialog ignores it. cancel is called for Cancel taps, root-area taps and
     * dialog cancel, and onExit only for the input dialog's exit button.
     */
    public interface InputDialogListener {
        boolean confirm(String inputText);

        void cancel();

        void onExit();
    }

    public interface OnMultiPickerCallback {
        void onOk(String yearData);
    }

    public interface OkDialogListener {
        void onOk();
    }

    /**
     * onOk and onCancel report which button was tapped. Cancelling the dialog by back press or
     * outside touch calls neither in this class.
     */
    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    public interface OkCancelTimeoutDialogListener extends OkCancelDialogListener {
        void onTimeout();
    }

    public interface OkCancelMessageDialogListener {
        void onOk(String key, String content);

        void onCancel();
    }

    public interface OkCancelWithLongDialogListener {
        void onOk(Long timestamp);

        void onCancel();
    }

    /**
     * onOk carries the checkbox state at the moment OK was tapped.
     */
    public interface NoMoreNoticeOkDialogListener {
        void onOk(boolean isNoMoreNotice);

        void onCancel();
    }

    /**
     * Called after a tap on the message text has already cancelled the dialog.
     */
    public interface TipTextListener {
        void onClick();
    }

    /**
     * In this class onCancel is called only by showOkCancelDisDialog. onMessageClick is called
     * without closing the dialog.
     */
    public interface OkExitDialogListener {

        void onOk();

        void onExit();

        void onCancel();

        void onMessageClick();
    }
}
