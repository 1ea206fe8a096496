/*
 * Checks and requests runtime permissions for an activity. with returns a PermissionRequest that
 * collects permissions, a rationale and the two actions. start finds which permissions are denied,
 * may show the rationale, and asks through AppActivitySource; deliver then re-checks to choose
 * onGranted or onDenied. Pending listeners sit in a static map keyed by request code, filled
 * through sRegister and emptied by onRequestPermissionsResult, which the activity must forward for
 * any outcome to arrive.
 */
package com.yy.mobile.framework.util.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import com.yy.mobile.framework.util.permission.source.AppActivitySource;
import com.yy.mobile.framework.util.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions: which are denied, a request whose outcome goes to onGranted/onDenied, and
 * the app's settings page. A request's result comes back through the activity's
 * onRequestPermissionsResult (BaseActivity hands it to {@link #onRequestPermissionsResult}).
 */
public class AndPermission {

    /**
     * Listeners waiting for a result, by request code. Putting a listener under a code already in
     * use replaces the old one. Being static, the map is shared by every request.
     */
    private static final SparseArray<Source.PermissionListener> sListeners = new SparseArray<>();

    /**
     * Handed to each AppActivitySource so it can record a listener under the code it asks with.
     */
    private static final AppActivitySource.IPermissionRequestRegister sRegister =
            (requestCode, listener) -> sListeners.put(requestCode, listener);

    public static Request with(Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * Delivers a result to the request that asked under this code; false when none did.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions) {
        Source.PermissionListener listener = sListeners.get(requestCode);
        if (listener == null) {
            return false;
        }
        // Removed before the call, so each code fires once; a repeated result for it returns
        // false.
        sListeners.remove(requestCode);
        // The listener set in request ignores this array and re-checks the permissions itself.
        listener.onRequestPermissionsResult(permissions);
        return true;
    }

    public static List<String> hasPermissionDenied(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Input order is kept and granted permissions are left out, so an empty list means all
            // are granted.
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Also counts as denied what the app-ops setting blocks although the permission is granted
     * (some systems let the user switch a granted permission off there).
     */
    public static List<String> hasPermissionDeniedWithDoubleCheck(Activity activity, String... permissions) {
        List<String> denied = hasPermissionDenied(activity, permissions);
        // Below Android 6, app-ops are not consulted and the plain result is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        for (String permission : permissions) {
            // permissionToOp gives null for a permission with no op. Such permissions are skipped,
            // and so are those already denied, so none is added twice.
            String op = AppOpsManager.permissionToOp(permission);
            if (appOps != null && op != null && !denied.contains(permission)
                    && appOps.checkOpNoThrow(op, Process.myUid(), activity.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * True when one of the permissions is denied and the system no longer asks for it ("don't ask
     * again"), so only the settings page can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String[] permissions) {
        for (String permission : hasPermissionDenied(activity, permissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingService permissionSetting(Activity activity) {
        return new SettingService() {
            @Override
            public void execute() {
                activity.startActivity(settingsIntent(activity));
            }

            @Override
            public void execute(int requestCode) {
                // Started for a result under requestCode, so the return arrives in the activity's
                // onActivityResult with that code.
                activity.startActivityForResult(settingsIntent(activity), requestCode);
            }

            @Override
            public void cancel() {
            }
        };
    }

    private static Intent settingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so the settings screen opens on its details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    private static class PermissionRequest implements Request {
        private final Activity mActivity;
        private final AppActivitySource mSource;
        /**
         * Empty until permission is called, so a request with none set goes straight to onGranted
         * with an empty list.
         */
        private String[] mPermissions = new String[0];
        private Rationale mRationale;
        private Action mGranted;
        private Action mDenied;

        PermissionRequest(Activity activity) {
            mActivity = activity;
            mSource = new AppActivitySource(activity, sRegister);
        }

        @Override
        public Request permission(String... permissions) {
            // Replaces any earlier set rather than adding to it.
            mPermissions = permissions;
            return this;
        }

        @Override
        public Request permission(String[]... groups) {
            // Groups are joined in order; a permission listed in two groups appears twice.
            List<String> all = new ArrayList<>();
            for (String[] group : groups) {
                all.addAll(Arrays.asList(group));
            }
            mPermissions = all.toArray(new String[0]);
            return this;
        }

        @Override
        public Request rationale(Rationale rationale) {
            mRationale = rationale;
            return this;
        }

        @Override
        public Request onGranted(Action granted) {
            mGranted = granted;
            return this;
        }

        @Override
        public Request onDenied(Action denied) {
            mDenied = denied;
            return this;
        }

        @Override
        public void start() {
            List<String> denied = hasPermissionDenied();
            // Nothing is asked when all are granted. Below Android 6 permissions are granted at
            // install, so there too the outcome is delivered at once.
            if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deliver();
                return;
            }
            List<String> rationale = new ArrayList<>();
            // Only the denied permissions for which the source reports a rationale are passed to
            // the rationale.
            for (String permission : denied) {
                if (mSource.isShowRationalePermission(permission)) {
                    rationale.add(permission);
                }
            }
            // The rationale shows only when one is set and some permission needs it; otherwise the
            // system request comes up at once.
            if (mRationale != null && !rationale.isEmpty()) {
                mRationale.showRationale(mActivity, rationale, new RequestExecutor() {
                    @Override
                    public void execute() {
                        request(denied);
                    }

                    @Override
                    public void cancel() {
                        // Declining the rationale still delivers; with the permissions still
                        // denied, that reaches onDenied.
                        deliver();
                    }
                });
            } else {
                request(denied);
            }
        }

        private void request(List<String> denied) {
            // Only the denied permissions are asked for; the answer's array is ignored and deliver
            // re-checks all of them.
            mSource.requestPermission(denied.toArray(new String[0]), permissions -> deliver());
        }

        private void deliver() {
            // The outcome comes from a fresh check rather than the request's answer, so a
            // permission granted elsewhere in the meantime counts too.
            List<String> denied = hasPermissionDenied();
            if (denied.isEmpty()) {
                if (mGranted != null) {
                    // onGranted gets every requested permission, while onDenied gets only the
                    // denied ones as a read-only list.
                    mGranted.onAction(Arrays.asList(mPermissions));
                }
            } else if (mDenied != null) {
                mDenied.onAction(Collections.unmodifiableList(denied));
            }
        }

        @Override
        public List<String> hasPermissionDenied() {
            return AndPermission.hasPermissionDenied(mActivity, mPermissions);
        }

        @Override
        public List<String> hasPermissionDeniedWithDoubleCheck() {
            return AndPermission.hasPermissionDeniedWithDoubleCheck(mActivity, mPermissions);
        }
    }
}
