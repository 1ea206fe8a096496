package com.yy.mobile.framework.util.permission.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Permissions request source abstract.
 */
public abstract class Source {

    /**
     * Whether the rationale for the permission should be shown.
     *
     * @param permission the permission will be request.
     * @return result of PackageManager#shouldShowRequestPermissionRationale(String) called by reflection; false below API 23 or on failure.
     */
    public final boolean isShowRationalePermission(String permission) {
        // Rationale exists only from API 23, so earlier versions report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        PackageManager packageManager = getContext().getPackageManager();
        Class<? extends PackageManager> clazz = packageManager.getClass();
        try {
            // Looked up by reflection on the runtime class of the PackageManager. getMethod finds
            // only public methods, inherited ones included.
            Method method = clazz.getMethod("shouldShowRequestPermissionRationale", String.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            // Any failure here (method missing, access or invocation error, or a null result on
            // unboxing) is caught and read as false. Callers therefore cannot tell a failure from
            // "no rationale".
            return (boolean) method.invoke(packageManager, permission);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Source context.
     *
     * @return {@link Context}.
     */
    public abstract Context getContext();

    /**
     * <p>
     * Invocation system settings {@link Activity #startActivity(Intent)}.
     * </p>
     *
     * @param intent {@link Intent}.
     */
    public abstract void startActivity(Intent intent);

    /**
     * <p>
     * Invocation system settings {@link Activity #startActivityForResult(Intent, int)}.
     * </p>
     *
     * @param intent {@link Intent}.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * <p>
     * Invocation system settings {@link Activity #requestPermissions(String[], int)}.
     * </p>
     *
     * @param permitPermissions Need to be granted permission.
     * @param listener          the result callback.
     */
    public abstract void requestPermission(String[] permitPermissions, PermissionListener listener);

    /**
     * Request permission result call back.
     */
    public interface PermissionListener {
        void onRequestPermissionsResult(String[] grantedPermissions);
    }
}
