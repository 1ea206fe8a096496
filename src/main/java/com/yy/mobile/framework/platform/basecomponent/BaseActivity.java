/*
 * Base activity that refuses to start when the data directory has little free space, then runs
 * service setup through a TaskBuilder task and joins it with the first decor-view post through a
 * two-count latch, calling onUIReady once both arrive. Runtime permission checks all go through
 * one pending PermissionCallback: a request stores it, onRequestPermissionsResult runs it once and
 * clears it, and when a denied permission offers no rationale it saves a copy, offers the app's
 * settings screen, and retries from onActivityResult. Record checks wrap a
 * RecordPermissionCallBack and show a dialog on denial. onDestroy drops pending handler posts,
 * nulls input-method and cached system references to this activity, and unregisters from EventBus.
 */
package com.yy.mobile.framework.platform.basecomponent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.dialog.ConfirmDialog;
import com.yy.mobile.framework.util.permission.AndPermission;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import tv.athena.core.event.EventBus;
import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;
import tv.athena.util.PermissionUtils;
import tv.athena.util.taskexecutor.TaskBuilder;

/**
 * Base Activity
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 输入法管理者
     */
    private InputMethodManager imm;
    /**
     * 当前activity 的上下文
     */
    private Context mContext;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; onCreate finishes the activity when free space on the
     * data directory is below this.
     */
    public static final long REQUIRED_ROM_SIZE = 10 * 1024 * 1024;//内置存储 10M
    /**
     * 64 * 1024 * 1024 = 67,108,864 bytes, the threshold isExternalStorageReady compares against.
     */
    public static final long REQUIRED_SDCARD_SIZE = 64 * 1024 * 1024;//外设SD卡 64M
    //Tag to print log
    public static final String TAG = "BaseActivity";
    /**
     * 执行并发的控制信号量
     */
    CountDownLatch sync;
    /**
     * Main-looper handler: both onSynchronize count-downs and startTimeOut runnables are posted
     * here, so they run on the UI thread, and onDestroy removes everything still pending.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Nothing else in the class assigns this private flag, so isServiceInitializedBeforeOnCreate
     * returns false.
     */
    private boolean serviceInitializedBeforeOnCreate = false;

    private CompositeDisposable compositeDisposable;

    private long uid;

    /**
     * Set true in onResume and false at the start of onPause; public, so subclasses can read it
     * directly or through isResume().
     */
    public boolean isResume = false;

    public static final String[] REQUEST_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Request code 0xCA (202) tags every request made by requestPermissions;
     * onRequestPermissionsResult handles only this code itself and forwards the rest to
     * AndPermission and super.
     */
    public static final int PERMISSION_CODE = 0xCA; // request code
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Only one request can be pending: a new performCodeWithPermission call replaces a callback
     * still waiting, and each path sets it back to null after calling it, so it fires at most
     * once.
     */
    public PermissionCallback permissionRunnable;
    /**
     * Filled only on the settings-dialog path, because permissionRunnable is cleared there;
     * onActivityResult retries with this callback and the saved permission array.
     */
    public PermissionCallback permissionRunnableCopy;
    public String[] permissionStringsCopy;

    private RecordPermissionCallBack recordPermissionCallBack;

    /**
     * Request code 0xCB (203) for the settings screen opened from toPermissionSettings, matched in
     * onActivityResult.
     */
    public static final int REQUEST_PERMISSION_SETTING = 0xCB; // request for permission setting


    private Toast mToast;

    /**
     * For a finished request exactly one method runs, except on the settings path, where neither
     * runs until the retry after returning from settings.
     */
    public interface PermissionCallback {
        void hasPermission();

        void noPermission();
    }

    /**
     * Caller-facing callback for checkPermissionForRecord; each overload adapts it into a
     * PermissionCallback.
     */
    public interface RecordPermissionCallBack {
        void hasPermission();

        void noPermission();
    }

    /**
     * 在此方法中初始化服务
     */
    protected void ensureInitializeService() {

    }

    /**
     * 此方法在调用 {@link #onSynchronize()} 的所有异步任务调用完成后调用
     */
    public void onUIReady() {

    }

    /**
     * 在 onCreate 中初始化服务之前调用，如果需要在此方法中做一些初始化操作，
     * 那么重写此方法，本操作执行在UI线程
     */
    public void uiBeforeInitializeService() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        KLog.info(TAG, "activity: " + this.toString());
        // The storage check comes first; on low space the activity finishes and returns before
        // EventBus registration and latch creation, so onUIReady never runs for that instance.
        if(!isInternalStorageReady()) {
            Toast.makeText(getApplicationContext(), getString(R.string.low_space_warning),
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Resolves the static reflection handles that fixHuaWeiMemoryLeak uses in onDestroy; they
        // are cached across instances.
        initHuaWeiGestureBoostManagerClassContextField();
        // Subclass hook that runs on the UI thread before the setup task starts.
        uiBeforeInitializeService();
        // Paired with the unregister in onDestroy.
        EventBus.Companion.register(this);

        // Two counts: one from the setup task after ensureInitializeService returns, one from the
        // decor-view post. Example: task finishes first → count 1, nothing happens; decor post
        // arrives → count 0 → onUIReady.
        sync = new CountDownLatch(2);
        new TaskBuilder<>(new Function1<CoroutineScope, Object>() {
            @Override
            public Object invoke(CoroutineScope scope) {
                ensureInitializeService();
                // The count-down is posted to the main handler so onSynchronize, and so onUIReady,
                // run on the UI thread whatever thread TaskBuilder used.
                mHandler.post(() -> onSynchronize());
                return null;
            }
        }).execute();
        // View.post defers this count-down until the decor view handles its queue, so it marks the
        // window being ready rather than onCreate returning.
        getWindow().getDecorView().post(() -> {
            mHandler.post(() -> onSynchronize());
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void restartNow() {
        Intent intent = new Intent();
        // These flags clear any existing task, so the relaunched activity starts a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(getPackageName(), "com.fentezo.hagotv.main.camera.record.RecordActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // An RTC alarm at the current time fires at once; the system holds the PendingIntent, so
        // it still launches the activity after the process is killed on the next line.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent); // 立即重启应用
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }

    /**
     * Fix InputMethodManager's mem leaks
     */
    protected void fixInputMethodLeak() {
        // The app-wide InputMethodManager holds these three view fields; releaseFieldsAsNull
        // clears only those whose view belongs to this activity.
        releaseFieldsAsNull((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE),
                Arrays.asList("mCurRootView", "mServedView", "mNextServedView"));
    }

    /**
     * Static, so resolved once per process and shared by every BaseActivity instance.
     */
    private static Object gestureBoostManager;
    private static Field contextField;

    /**
     * Fix HuaWei's mem leaks
     */
    private void initHuaWeiGestureBoostManagerClassContextField() {
        // Same manufacturer and API 24+ guard as the cleanup in fixHuaWeiMemoryLeak.
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // An earlier instance already resolved both handles, so the reflection is skipped.
                if (contextField != null && gestureBoostManager != null) {
                    return;
                }
                try {
                    Class clazz = Class.forName("android.gestureboost.GestureBoostManager");
                    Field sGestureBoostManagerField = clazz.getDeclaredField("sGestureBoostManager");
                    sGestureBoostManagerField.setAccessible(true);
                    // The field is static, so the argument passed to get is ignored and the
                    // singleton instance is read.
                    gestureBoostManager = sGestureBoostManagerField.get(clazz);
                    contextField = clazz.getDeclaredField("mContext");
                    contextField.setAccessible(true);
                } catch (Throwable t) {
                    KLog.info(TAG, "initHuaWeiGestureBoostManagerClassContextField t:", t);
                }
            }
        }
    }

    protected void fixHuaWeiMemoryLeak() {
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // Clears the manager's context whenever it is non-null, without checking that
                    // it points at this activity; exceptions are logged.
                    if (contextField.get(gestureBoostManager) != null) {
                        contextField.set(gestureBoostManager, null);
                    }
                } catch (Throwable t) {
                    KLog.error(TAG, "fixHuaWeiMemoryLeak t:", t);
                }
            }
        }
    }

    /**
     * @param targetObj   releaser
     * @param fieldsNames fieldsNames need Release
     */
    protected void releaseFieldsAsNull(Object targetObj, List<String> fieldsNames) {
        // Does nothing for a null target or a null or empty name list.
        if (targetObj == null || fieldsNames == null || fieldsNames.isEmpty()) {
            return;
        }
        // getDeclaredFields covers only fields declared on the runtime class itself, not those
        // inherited from superclasses.
        Field[] declaredFields = targetObj.getClass() != null ? targetObj.getClass().getDeclaredFields() : null;
        if (declaredFields != null && declaredFields.length > 0) {
            for (Field declaredField : declaredFields) {
                if (fieldsNames.contains(declaredField.getName())) {
                    try {
                        Object fieldObj;
                        if (!declaredField.isAccessible())
                            declaredField.setAccessible(true);
                        fieldObj = declaredField.get(targetObj);
                        // Only View-valued fields are considered; fields of other types are left
                        // untouched.
                        if (fieldObj != null && fieldObj instanceof View) {
                            View objView = (View) fieldObj;
                            // Clears the field only when the view's context is this activity, or a
                            // ContextWrapper whose immediate base is this activity; views of other
                            // activities stay in place.
                            if (objView.getContext() == this) {
                                declaredField.set(targetObj, null);
                            } else if (objView.getContext() instanceof ContextWrapper) {
                                if (((ContextWrapper) objView.getContext()).getBaseContext() == this) {
                                    declaredField.set(targetObj, null);
                                }
                            }
                        }
                    } catch (Throwable t) {
                        // A failure on one field is printed, and the loop moves on to the
                        // remaining fields.
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    public boolean isResume() {
        return isResume;
    }

    /**
     * 此方法用于同步在onCreate中调用 ensureInitializeService异步请求的所有任务
     */
    private synchronized void onSynchronize() {
        // Synchronized, and onCreate posts exactly two calls, so the count reaches zero once and
        // onUIReady runs once.
        sync.countDown();
        if (sync.getCount() <= 0) {
            onUIReady();
        }
    }

    public boolean isExternalStorageReady() {
        long availableStorage = 0;
        boolean ret = false;
        // When storage is not mounted the result is false, and availableStorage is logged as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile.getPath());
            // Free bytes = block size × available blocks; e.g. 4096 × 20,000 = 81,920,000 ≥
            // 67,108,864 → true.
            availableStorage = statfs.getBlockSizeLong() * statfs.getAvailableBlocksLong();
            if(availableStorage >= REQUIRED_SDCARD_SIZE) {
                ret = true;
            }
        }
        KLog.debug(TAG, "isExternalStorageReady():" + ret + ", availableStorage = " + availableStorage);
        return ret;
    }

    protected boolean isInternalStorageReady() {
        long availableStorage = 0;
        boolean ret = false;
        File pathFile = Environment.getDataDirectory();
        StatFs statfs = new StatFs(pathFile.getPath());
        // Same formula on the data directory; e.g. 4096 × 2,000 = 8,192,000 < 10,485,760 → false,
        // and onCreate finishes the activity.
        availableStorage = statfs.getBlockSizeLong() * statfs.getAvailableBlocksLong();
        if(availableStorage >= REQUIRED_ROM_SIZE) {
            ret = true;
        }
        KLog.debug(TAG, "isInternalStorageReady():" + ret + ", availableStorage = " + availableStorage);
        return ret;
    }

    public String getProcessName(Context context) {
        // Returns "" when the service or the process list is unavailable, or when no entry matches
        // this pid.
        String processName = "";
        int pid = android.os.Process.myPid();
        ActivityManager aListcti = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (aListcti == null) {
            return "";
        }
        List runningAppProcesses = aListcti.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return "";
        }
        Iterator iterator = runningAppProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }


    public void performCodeWithPermission(PermissionCallback run, String... permissions) {
        // With no permissions it returns without storing the callback or calling either method.
        if ((permissions == null) || (permissions.length == 0)) {
            return ;
        }
        permissionRunnable = run;
        // Below API 23, or when every permission is already granted, hasPermission runs at once in
        // this call; otherwise the system request starts and the result arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionGranted(permissions)) {
            requestPermissions(permissions);
        } else {
            if (permissionRunnable != null) {
                permissionRunnable.hasPermission();
                permissionRunnable = null;
            }
        }
    }

    /**
     * 拍摄权限检查
     */
    public void checkPermissionForRecord(RecordPermissionCallBack callBack, String... permissions) {
        performCodeWithPermission(new PermissionCallback() {
            @Override
            public void hasPermission() {
                callBack.hasPermission();
            }

            @Override
            public void noPermission() {
                // On denial the camera message dialog is shown before the caller's noPermission is
                // forwarded.
                showConfirmDialog(
                        getString(R.string.no_camera_permission),
                        null
                );
                callBack.noPermission();
            }
        }, permissions);

    }

    public void checkPermissionForRecord(RecordPermissionCallBack callBack , boolean isCameraFront) {

        performCodeWithPermissionWithForRecord(new PermissionCallback() {
            @Override
            public void hasPermission() {
                // The system grant is checked again through PermissionUtils for the chosen camera
                // and for audio; only both passing reach the caller's hasPermission.
                if (checkPermissionGrantedOfRecord(isCameraFront) && checkPermissionGrantedAudio()) {
                    callBack.hasPermission();
                    return;
                }
                callBack.noPermission();
                showNoPermissionDialog(isCameraFront);
            }

            @Override
            public void noPermission() {
                callBack.noPermission();
                showNoPermissionDialog(isCameraFront) ;
            }
        }, isCameraFront);
    }

    /**
     * Camera is checked first, so with both missing only the camera message appears; returns
     * whether a dialog was shown.
     */
    private boolean showNoPermissionDialog(boolean isCameraFront) {
        if (!checkPermissionGrantedOfRecord(isCameraFront)) {
            showConfirmDialog(
                    getString(R.string.no_camera_permission),
                    null
            );
            return true;
        }
        if (!checkPermissionGrantedAudio()) {
            showConfirmDialog(
                    getString(R.string.no_mic_permission),
                    null
            );
            return true;
        }
        return false;
    }

    public  void performCodeWithPermissionWithForRecord(PermissionCallback run, boolean isCameraFront) {
        permissionRunnable = run;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If either check fails on API 23+, CAMERA and RECORD_AUDIO are requested together;
            // below API 23 the callback runs directly, and the recheck in its hasPermission still
            // decides.
            if (!checkPermissionGrantedOfRecord(isCameraFront) || !checkPermissionGrantedAudio()) {
                requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                return;
            }
        }
        if (permissionRunnable != null) {
            permissionRunnable.hasPermission();
            permissionRunnable = null;
        }
    }

    public void showConfirmDialog(String message, ConfirmDialog.Builder.ConfirmListener listener) {
        // canceledOnTouchOutside defaults to true.
        showConfirmDialog(message, true, listener);
    }

    public void showConfirmDialog(String message, boolean canceledOnTouchOutside, ConfirmDialog.Builder.ConfirmListener listener) {
        // One confirm button with the cancel button hidden; callers in this class pass a null
        // listener.
        new ConfirmDialog.Builder()
                .title(message)
                .canceledOnTouchOutside(canceledOnTouchOutside)
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(listener)
                .hideCancel(true)
                .build()
                .show(this);
    }


    /**
     * 检查 camera 权限
     */
    public boolean checkPermissionGrantedOfRecord(boolean isCameraFront) {
        return PermissionUtils.checkCameraPermission(isCameraFront);
    }

    public boolean checkPermissionGrantedAudio() {
        return PermissionUtils.checkAudioPermission();
    }

    protected boolean checkPermissionGranted(String... permissions) {
        // Returns false at the first permission not granted and true only when all are; an empty
        // array returns true.
        boolean flag = false;
        for (String permission: permissions) {
            if (ActivityCompat.checkSelfPermission(BaseActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            } else {
                return flag;
            }
        }
        return true;
    }

    public void requestPermissions(String... permissions) {
        // Every request uses PERMISSION_CODE, so results come back through the first branch of
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        if (requestCode == PERMISSION_CODE) {
            // An empty grantResults counts as denied, so an interrupted request goes down the
            // denial path.
            if (verifyPermissions(grantResults)) {
                if (permissionRunnable != null) {
                    permissionRunnable.hasPermission();
                    permissionRunnable = null;
                }
            } else {
                boolean shouldShowAllowPermissionInSettingDialog = false;
                if (permissionRunnable != null) {
                    // When "Don't ask again" is checked, shouldShowRequestPermissionRationale returns false,
                    // so the user is sent to the settings page instead.
                    for (String permission : permissions) {
                        // The first permission without a rationale opens the settings dialog,
                        // saves copies for the retry and defers noPermission; if none matches,
                        // noPermission runs now. Either way the pending callback is cleared.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            shouldShowAllowPermissionInSettingDialog = true;
                            permissionRunnableCopy = permissionRunnable;
                            permissionStringsCopy = permissions;
                            toPermissionSettings();
                            break;
                        }
                    }
                    if (!shouldShowAllowPermissionInSettingDialog) {
                        permissionRunnable.noPermission();
                    }
                    permissionRunnable = null;
                }
            }
        } else {
            // Requests with other codes go to AndPermission, then to the default handling.
            AndPermission.onRequestPermissionsResult(requestCode, permissions);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Jump to setting to allow permission
     */
    private void toPermissionSettings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Confirm opens this app's detail settings for a result; cancel finishes the activity, so
        // noPermission never runs on that path.
        builder.setMessage(R.string.allow_permission_in_setting_hint)
                .setPositiveButton(R.string.allow_permission_in_setting_confirm,
                        (dialog, which) -> {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", BaseActivity.this.getPackageName(), null));
                            BaseActivity.this.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        })
                .setNegativeButton(R.string.allow_permission_in_setting_cancel,
                        (dialog, which) -> BaseActivity.this.finish());
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from settings reruns the full check: if granted now, hasPermission runs
        // right away; if still denied, a new system request starts.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (permissionRunnableCopy != null && permissionStringsCopy.length > 0) {
                performCodeWithPermission(permissionRunnableCopy, permissionStringsCopy);
            }
        }
    }

    public boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        isResume = false;
        super.onPause();

        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending posts, including any onSynchronize count-down and startTimeOut runnables,
        // so none run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        fixInputMethodLeak();
        fixHuaWeiMemoryLeak();
        EventBus.Companion.unregister(this);
        super.onDestroy();
    }


    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    /**
     * <br> 判断Activity 是否 Alive
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean checkActivityValid() {
        // Treated as invalid once finishing, or on API 17+ once destroyed.
        if (isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            return false;
        }
        return true;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isServiceInitializedBeforeOnCreate() {
        return serviceInitializedBeforeOnCreate;
    }

    public void startTimeOut(Runnable runnable, long delayMillis) {
        // Removing the same runnable first makes a repeat call restart the delay instead of
        // queuing a second run.
        cancelTimeOut(runnable);
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void cancelTimeOut(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

}
