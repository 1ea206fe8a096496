/*
 * Manages one current Android dialog for a context, built from an AlertDialog.Builder bound to
 * that context and held in mDialog. Most show methods first run checkActivityValid, hide or
 * dismiss whatever dialog is current, then either reuse mDialog or replace it, show it, and fill
 * its window with a layout and click handlers. showDialog hands the shown dialog to a BaseDialog
 * through init, and all progress overloads end there. dismissDialog, isDialogShowing, setProgress
 * and hideProgressDialog act on the latest dialog. The two cancel flags are defaults that several
 * show paths read.
 */
package com.yy.mobile.framework.platform.dialog.dialogmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.dialog.BaseDialog;
import com.yy.mobile.framework.platform.dialog.CommonPopupDialog;
import com.yy.mobile.framework.platform.dialog.ProgressDialog;
import com.yy.mobile.framework.platform.dialog.model.ButtonItem;
import com.yy.mobile.framework.platform.dialog.report.ReportPopupDialog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.klog.api.KLog;

public class DialogManager {

    public interface YY1931UploadDialogListener {
        void onImage();
        void onVideo();
        void onAudioTake();
    }

    public interface OkDialogListener {
        void onOk();
    }

    public interface PicLoginDialogListener {
        void onConfirm(Dialog dialog, EditText input);
        void onChangePic(Dialog dialog);
        void onCancel();
    }

    private static final String TAG = "DialogManager";

    /**
     * Both default to true; the progress overloads and showReportPopupDialogWithoutData read them,
     * while the pic-login and upload dialogs set their own cancel rules.
     */
    private boolean mCanceledOnClickBackKey = true;
    private boolean mCanceledOnClickOutside = true;
    /**
     * When true, showDialog dismisses the old dialog and creates a fresh one from mBuilder on
     * every call; when false it hides and reuses the same dialog object.
     */
    private boolean mReCreate = true;

    private Context mContext;
    private AlertDialog.Builder mBuilder;
    /**
     * Replaced by most show methods, so callbacks that read this field at click time act on
     * whatever dialog is current then.
     */
    private Dialog mDialog;
    private String mTip;
    /**
     * Zero until setMax is given a positive value, and setProgress does nothing while it stays at
     * or below zero.
     */
    private int mProgressMax = 0;

    /**
     * The dialog is created here but not shown, so later isShowing() and dismiss() calls have a
     * non-null target.
     */
    public DialogManager(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
        mDialog = mBuilder.create();
    }

    public DialogManager(Context context, boolean canceledOnClickBackKey, boolean canceledOnClickOutside) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
        mDialog = mBuilder.create();
        mCanceledOnClickBackKey = canceledOnClickBackKey;
        mCanceledOnClickOutside = canceledOnClickOutside;
    }

    /**
     * Checks run in order and the first failure logs and returns false: null context, a current
     * dialog without a window, then an Activity context that is finishing or destroyed.
     * isDestroyed exists only from JELLY_BEAN_MR1, hence the SDK guard.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean checkActivityValid() {
       if (mContext == null) {
           KLog.warn(TAG, "Fragment " + this + " not attached to Activity");
           return false;
       } else if (mDialog != null && mDialog.getWindow() == null) {
           KLog.warn(TAG, "window null");
           return false;
       } else if ((mContext instanceof Activity) && ((Activity) mContext).isFinishing()) {
           KLog.warn(TAG, "activity is finishing");
           return false;
       } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
               && (mContext instanceof Activity) && ((Activity) mContext).isDestroyed()) {
           KLog.warn(TAG, "activity is isDestroyed");
           return false;
       }
       return true;
    }

    /**
     * Returns silently when there is no window; for an Activity context it also skips the dismiss
     * while the activity is finishing.
     */
    public void dismissDialog() {
        if (mContext == null || mDialog == null || mDialog.getWindow() == null) {
            return;
        } else if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                mDialog.dismiss();
            }
        } else {
            mDialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void setCanceledOnClickBackKey(boolean canceledOnClickBackKey) {
        mCanceledOnClickBackKey = canceledOnClickBackKey;
    }

    public void setCanceledOnClickOutside(boolean canceledOnClickOutside) {
        mCanceledOnClickOutside = canceledOnClickOutside;
    }

    /**
     * Returns 0 unless the current dialog is a CommonPopupDialog that is showing.
     */
    public int getShowingDialogId() {
        int id = 0;
        if (mDialog.isShowing() && mDialog instanceof CommonPopupDialog) {
            id = ((CommonPopupDialog)mDialog).getId();
        }
        return id;
    }

    /**
     * Unlike the other show methods, this one skips checkActivityValid and applies both cancel
     * flags to the new dialog.
     */
    public ReportPopupDialog showReportPopupDialogWithoutData() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new ReportPopupDialog(mContext);
        mDialog.setCancelable(mCanceledOnClickBackKey);
        mDialog.setCanceledOnTouchOutside(mCanceledOnClickOutside);
        mDialog.show();
        return (ReportPopupDialog) mDialog;
    }

    /**
     * Builds a fresh dialog whose back key cannot cancel it, whatever mCanceledOnClickBackKey
     * says. The layout is set after show(), once the AlertDialog has built its own views, so the
     * custom layout replaces them.
     */
    public void showPicLoginOkDialog(String msg) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showPicLoginOkDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = mBuilder.create();
        mDialog.setCancelable(false);

        mDialog.setCanceledOnTouchOutside(mCanceledOnClickOutside);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_pic_login_ok_dialog);
        TextView contentView = (TextView) window.findViewById(R.id.tv_msg);
        contentView.setText(msg);
        TextView okView = (TextView) window.findViewById(R.id.btn_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Returns true only when both the image view and the error view are found in the current
     * window, that is, when the pic-login layout is the one on screen. A null bitmap keeps the old
     * image.
     */
    public boolean refreshPicLoginDialog(Bitmap bitmap, boolean isShowErrorMsg) {
        if (mDialog == null || !mDialog.isShowing()) {
            return false;
        }
        mDialog.show();
        boolean isShowBitMap = false;
        boolean isShowError = false;
        Window window = mDialog.getWindow();
        ImageView imageView = (ImageView) window.findViewById(R.id.pic_login_image);
        if (imageView != null) {
            isShowBitMap = true;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        View errorView = window.findViewById(R.id.pic_login_fail_msg);
        if (errorView != null) {
            isShowError = true;
            // INVISIBLE rather than GONE keeps the error line's space, so the layout does not
            // shift.
            errorView.setVisibility(isShowErrorMsg ? View.VISIBLE : View.INVISIBLE);
        }

        if (isShowBitMap && isShowError) {
            return true;
        }
        return false;
    }

    /**
     * Hides rather than dismisses and keeps the same mDialog, so a later refreshPicLoginDialog
     * finds these views in that window. Touch-outside cancel is off while this dialog is up.
     */
    public void showPicLoginDialog(String title, String btnOkCotent, String btnCancelCotent, boolean isShowErrorMsg,
                                   Bitmap bitmap, final PicLoginDialogListener listener) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showPicLoginDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.hide();
        }

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        final Window window = mDialog.getWindow();
        window.setContentView(R.layout.layout_pic_login_dialog);
        TextView titleView = (TextView) window.findViewById(R.id.pic_login_title);
        final EditText input = (EditText) window.findViewById(R.id.pic_login_input);
        TextView errorMsgView = (TextView) window.findViewById(R.id.pic_login_fail_msg);
        ImageView imageView = (ImageView) window.findViewById(R.id.pic_login_image);
        TextView linkView = (TextView) window.findViewById(R.id.pic_login_change);
        TextView okView = (TextView) window.findViewById(R.id.btn_ok);
        TextView cancelView = (TextView) window.findViewById(R.id.btn_cancel);

        // An AlertDialog without input views blocks the soft keyboard through this flag; clearing
        // it and asking for ALWAYS_VISIBLE lets the EditText open the keyboard.
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // 内容
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(btnCancelCotent)) {
            cancelView.setText(btnCancelCotent);
        }
        if (!TextUtils.isEmpty(btnOkCotent)) {
            okView.setText(btnOkCotent);
        }
        errorMsgView.setVisibility(isShowErrorMsg ? View.VISIBLE : View.INVISIBLE);
        // A null bitmap here clears the image view.
        imageView.setImageBitmap(bitmap);
        // 监听
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangePic(mDialog);
                    input.setText("");
                }
            }
        });
        // Confirm does not dismiss; the listener gets the dialog and the input and decides.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(mDialog, input);
                }
            }
        });
        // The dialog is dismissed before onCancel runs.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of Enter confirms, so one press calls onConfirm once; returning
                // true consumes the key.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onConfirm(mDialog, input);
                    }
                    KLog.info(TAG,"enter to confirm");
                    return true;
                }
                return false;
            }
        });

        // Because the same dialog object can be reused by later calls, touch-outside cancel is set
        // back to true once this one closes.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog.setCanceledOnTouchOutside(true);
            }
        });
    }

    public void setReCreate(boolean reCreate) {
        this.mReCreate = reCreate;
    }

    /**
     * Each overload fills in one default and passes it on: the back-key flag, then a null dismiss
     * listener, then the outside-touch flag. Every path ends in showDialog.
     */
    public void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, mCanceledOnClickBackKey);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        showProgressDialog(context, message, cancelable, (DialogInterface.OnDismissListener) null);
    }

    public void showProgressCtrlMissDialog(Context context, String message, boolean cancelable, boolean canceledOnClickOutside) {
        showProgressDialog(context, message, cancelable, canceledOnClickOutside, (DialogInterface.OnDismissListener) null);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable, DialogInterface.OnDismissListener dismissListener) {
        showProgressDialog(context, message, cancelable, mCanceledOnClickOutside, dismissListener);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable, boolean canceledOnClickOutside,
                                   DialogInterface.OnDismissListener dismissListener) {
        ProgressDialog progressDialog = new ProgressDialog(message, cancelable, canceledOnClickOutside, dismissListener);
        showDialog(progressDialog);
    }

    /**
     * init runs after show(), on the dialog now held in mDialog, so the BaseDialog fills the
     * window of the dialog on screen. If mContext is null, the activity check has already
     * returned.
     */
    public void showDialog(BaseDialog baseDialog) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "showDialog ActivityInvalid");
            return;
        }

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.hide();
        }

        if (mReCreate) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            mDialog = mBuilder.create();
        }
        if (mContext != null) {
            mDialog.show();
        }

        baseDialog.init(mDialog);
    }

    public void setText(String text) {
        this.mTip = text;
    }

    public void setMax(int max) {
        this.mProgressMax = max;
    }

    /**
     * Percent uses int division. With max 200 and progress 50, that is 5000 / 200 = 25, giving
     * mTip + "25%". The product progress * 100 is int arithmetic. The current dialog must hold a
     * tv_tip view.
     */
    public void setProgress(int progress) {
        if (mDialog == null || !mDialog.isShowing() || mProgressMax <= 0) {
            return;
        }
        TextView tip = (TextView) mDialog.findViewById(R.id.tv_tip);
        tip.setText(mTip + (progress * 100 / mProgressMax) + "%");
    }

    /**
     * Hides whatever dialog is current, not only a progress one; hide keeps the dialog so it can
     * be shown again.
     */
    public void hideProgressDialog() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    /**
     * The labels and title come from the activity passed in, not mContext. listener is called
     * without a null check. Each option first calls its listener method, then dismisses.
     */
    public void show1931UploadDialog(final Activity activity, final YY1931UploadDialogListener listener) {
        if (!checkActivityValid()) {
            KLog.info(TAG, "show1931UploadDialog ActivityInvalid....");
            return;
        }

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        String photoStr = activity.getString(R.string.str_1931_choice_pic);
        String videoStr = activity.getString(R.string.str_1931_choice_video);
        String audioStr = activity.getString(R.string.str_1931_choice_audio);

        List<ButtonItem> buttons = new ArrayList<>();
        buttons.add(new ButtonItem(photoStr, new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                listener.onImage();
                mDialog.dismiss();
            }

        }));
        buttons.add(new ButtonItem(videoStr, new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                listener.onVideo();
                mDialog.dismiss();
            }

        }));
        buttons.add(new ButtonItem(audioStr, new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                listener.onAudioTake();
                mDialog.dismiss();
            }

        }));

        // The cancel entry only dismisses, without calling the listener.
        ButtonItem cancel = new ButtonItem(activity.getString(R.string.cancel), new ButtonItem.OnClickListener() {
            @Override
            public void onClick() {
                mDialog.dismiss();
            }
        });

        // This dialog is always cancelable by back key and outside touch, whatever the flags say.
        mDialog = new CommonPopupDialog(activity, activity.getString(R.string.str_1931_choice_title), buttons, cancel);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }
}
