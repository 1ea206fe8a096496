/*
 * Drives a runtime permission request for one activity through optional explanation, reminder and
 * go-to-settings dialogs, and reports the outcome to an IPermissionListener.
 * actionToCheckPermission starts the flow. checkPermission then reports an existing grant, asks
 * the system through AndPermission, or, in check-only mode, reports a denial. The controller
 * observes the activity's lifecycle so that, after the user is sent to the settings page, the next
 * resume re-checks and reports. mIsRequireCheck decides whether a resume still owes a result, and
 * mShowRemind limits the reminder dialog to once per start.
 */
package com.yy.mobile.framework.util.permission.helper;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Build;
import android.text.TextUtils;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.basecomponent.BaseActivity;
import com.yy.mobile.framework.platform.dialog.OkCancelDialog;
import com.yy.mobile.framework.platform.dialog.dialogmanager.DialogLinkManager;
import com.yy.mobile.framework.platform.dialog.listener.OkCancelDialogListener;
import com.yy.mobile.framework.util.permission.Action;
import com.yy.mobile.framework.util.permission.AndPermission;
import com.yy.mobile.framework.util.permission.PermissionUtil;
import com.yy.mobile.framework.util.permission.SettingService;

import java.util.List;

/**
 *
 * @Description  Android 6.0权限申请辅助类
 */

public class PermissionHelperController implements LifecycleObserver {

    /**
     * 回调
     */
    IPermissionListener listener;
    /**
     *  申请权限界面传入的上下文
     */
    private Activity mContext;

    /**
     * 提示申请权限
     */
    private String mRemindTip;

    /**
     * 用户选择只允许一次/拒绝后再次申请权限前提示用户去设置页打开权限的提示
     */
    private String mAlwaysDenyiedTip;

    /**
     * 需要申请的权限列表
     */
    private String[] mPermissions;

    /**
     * Explanation shown before the first request; when empty, the flow goes straight to
     * checkPermission without a dialog.
     */
    private String mIllustateTip;
    /**
     * Message for the go-to-settings dialog used below API 23, where runtime requests are not
     * available.
     */
    private String toSettingTip;

    /**
     * When true, a missing permission is reported as denied without asking the system (check-only
     * mode).
     */
    private boolean mFromHasPermission;

    /**
     * True while a result is still owed. It is set when a check starts or before leaving for
     * settings, and cleared once a system request is issued or a denial is reported. It starts
     * false, so resumes before actionToCheckPermission do nothing.
     */
    private boolean mIsRequireCheck;
    /**
     * Lets the reminder dialog appear at most once per actionToCheckPermission; it is cleared as
     * the reminder is shown, so a second system denial is reported instead.
     */
    private boolean mShowRemind;

    /**
     * The activity must be a BaseActivity, since both this constructor and unregisterNotify cast
     * it. Resumes are observed from construction, but they act only after a check sets
     * mIsRequireCheck.
     */
    public PermissionHelperController(PermissionUtil.RequestPermissionData data) {
        this.mContext = data.getActivity();

        this.mRemindTip = data.getMRemindTip();
        this.mAlwaysDenyiedTip = data.getAlwaysDenyiedTip();
        this.mPermissions = data.getPermissions();
        this.mIllustateTip = data.getMIllustateTip();
        this.toSettingTip = data.getToSettingTip();
        mFromHasPermission = data.getMFromHasPermission();
        this.listener = data.getListener();

        ((BaseActivity) mContext).getLifecycle().addObserver(this);
    }

    /**
     * 监听生命周期Resume，
     *
     * 返回app的时候处理权限申请结果
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        checkPermissionOnResume();
    }

    /**
     * 申请权限
     */
    public void actionToCheckPermission() {
        // With no permissions there is nothing to check, and the listener is never called.
        if (mPermissions == null) {
            return;
        }
        mIsRequireCheck = true;
        // Resetting both flags lets the same controller run the flow again, including one fresh
        // reminder.
        mShowRemind = true;
        if (TextUtils.isEmpty(mIllustateTip)) {
            // 无需再次向用户说明权限信息，直接检查权限，申请权限
            checkPermission();
        } else {
            // 提示权限申请信息
            showPermissionIllustateDialog();
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // The flag is still true from actionToCheckPermission here, or was set again by the
        // reminder's OK.
        if (mIsRequireCheck) {
            if (hasPermission()) {
                // permissionsGranted also unregisters the observer, so leaving the flag true here
                // cannot cause a later resume report.
                permissionsGranted();
            } else {
                if (!mFromHasPermission) {
                    // 请求权限
                    requestThePermissions();
                    // The flag is cleared right after issuing the request so a later resume does
                    // not report a second result; the outcome arrives through the AndPermission
                    // callbacks instead.
                    mIsRequireCheck = false;
                } else {
                    // In check-only mode, a denial is reported without prompting.
                    permissionsDenied();
                    mIsRequireCheck = false;
                }
            }
        }
    }

    /**
     * resume再检查权限
     */
    private void checkPermissionOnResume() {
        // Normally reached after a settings dialog's OK set the flag. The permissions are
        // re-checked and one result is reported, and the observer is removed on either outcome.
        if (mIsRequireCheck) {
            if (hasPermission()) {
                permissionsGranted();
            } else {
                permissionsDenied();
                mIsRequireCheck = false;
                unregisterNotify();
            }
        }
    }

    private boolean hasPermission() {
        return PermissionUtil.hasPermission(mContext, mPermissions);
    }

    /**
     * 请求权限
     */
    private void requestThePermissions() {
        // Runtime requests exist only from API 23 (M). Below it the user is sent to settings, and
        // the result comes from the next resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startRequestPermissions();
        } else {
            showGoSettingDialog(toSettingTip);
        }
    }

    /**
     * 请求权限
     */
    private void startRequestPermissions() {
        AndPermission.with(mContext)
                .permission(mPermissions).onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        permissionsGranted();
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // When the always-denied dialog is shown, that dialog owns the outcome and
                        // nothing more is done here.
                        if (!showAlwaysDeniedPermissionDialog(mContext)) {
                            // Example: on the first denial with a reminder tip set, the reminder
                            // is shown. If its OK leads to a second denial, mShowRemind is now
                            // false, so the denial is reported.
                            if (mShowRemind) {
                                if (!TextUtils.isEmpty(mRemindTip)) {
                                    // 提醒申请权限
                                    mShowRemind = false;
                                    showPermissionRemindDialog();
                                } else {
                                    permissionsDenied();
                                }
                            } else {
                                permissionsDenied();
                            }
                        }
                    }
                }).start();
    }

    /**
     * 显示再次向用户说明权限需求
     */
    private void showPermissionIllustateDialog() {
        // OK continues into checkPermission with the flag still true. Cancel clears the flag
        // first, so no later resume reports again.
        DialogLinkManager linkManager = new DialogLinkManager(mContext);
        linkManager.showDialog(new OkCancelDialog(mIllustateTip, mContext.getResources().getString(R.string.ok),
                mContext.getResources().getString(R.string.cancel), false, new OkCancelDialogListener() {
            @Override
            public void onCancel() {
                mIsRequireCheck = false;
                permissionsDenied();
            }

            @Override
            public void onOk() {
                checkPermission();
            }
        }));
    }

    /**
     * 权限申请被拒绝 进行提醒
     */
    private void showPermissionRemindDialog() {
        DialogLinkManager linkManager = new DialogLinkManager(mContext);
        linkManager.showDialog(new OkCancelDialog(mRemindTip, mContext.getResources().getString(R.string.ok),
                mContext.getResources().getString(R.string.cancel), false, new OkCancelDialogListener() {
            @Override
            public void onCancel() {
                permissionsDenied();
            }

            @Override
            public void onOk() {
                // The flag was cleared when the first request was issued, so it must be set again
                // or checkPermission would do nothing.
                mIsRequireCheck = true;
                checkPermission();
            }
        }));
    }

    /**
     * 权限申请被拒绝 提醒去设置中开启
     * @return true为权限已被拒绝且提醒并进入设置界面
     */
    private boolean showAlwaysDeniedPermissionDialog(Activity activity) {
        // Returns false when there is no tip or no permission is permanently denied, letting the
        // caller fall back to the reminder or a denial report.
        if (TextUtils.isEmpty(mAlwaysDenyiedTip)) {
            return false;
        }
        if (AndPermission.hasAlwaysDeniedPermission(activity, mPermissions)) {
            final SettingService settingService = AndPermission.permissionSetting(activity);
            DialogLinkManager linkManager = new DialogLinkManager(activity);
            linkManager.showDialog(new OkCancelDialog(mAlwaysDenyiedTip, mContext.getResources().getString(R.string.ok),
                    mContext.getResources().getString(R.string.cancel), false, new OkCancelDialogListener() {
                @Override
                public void onCancel() {
                    // Cancel tells the settings service not to proceed and reports the denial
                    // directly; the flag stays false, so no resume report follows.
                    settingService.cancel();
                    permissionsDenied();
                }

                @Override
                public void onOk() {
                    // Setting the flag before opening settings makes the next resume re-check the
                    // permissions and report.
                    mIsRequireCheck = true;
                    settingService.execute();
                }
            }));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 提示去设置页开启权限
     * @param message 提示内容
     */
    private void showGoSettingDialog(String message) {
        final SettingService settingService = AndPermission.permissionSetting(mContext);
        DialogLinkManager linkManager = new DialogLinkManager(mContext);
        linkManager.showDialog(new OkCancelDialog(message, mContext.getResources().getString(R.string.ok),
                mContext.getResources().getString(R.string.cancel), false, new OkCancelDialogListener() {
            @Override
            public void onCancel() {
                // No settings visit follows, so the observer is removed right after reporting.
                permissionsDenied();
                unregisterNotify();
            }

            @Override
            public void onOk() {
                // checkPermission cleared the flag at the request step, so it is set again here so
                // that the resume after settings reports the result.
                mIsRequireCheck = true;
                settingService.execute();
            }
        }));
    }

    /**
     * 权限已授予，通知回调并解除生命周期监听
     */
    private void permissionsGranted() {
        // Removing the observer after a grant ends the flow, so later resumes cannot report again.
        if (listener != null) {
            listener.onPermissionGranted(mPermissions);
        }
        unregisterNotify();
    }

    /**
     * 权限被拒绝，通知回调
     */
    private void permissionsDenied() {
        // The observer is not removed here. Some paths keep it registered, but with the flag false
        // it does nothing on resume.
        if (listener != null) {
            listener.onPermissionDenied(mPermissions);
        }
    }

    /**
     *  解除生命周期监听
     */
    public void unregisterNotify() {
        ((BaseActivity) mContext).getLifecycle().removeObserver(this);
    }
}
