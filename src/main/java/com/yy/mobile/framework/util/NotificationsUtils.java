/*
 * Reads, through reflection on AppOpsManager, whether the app may post notifications.
 * isNotificationEnabled caches its answer in two volatile statics until resetHasTestFlag clears
 * the flag. getNotificationStatus queries afresh on every call and maps the outcome to one of
 * three mode constants. Both look up checkOpNoThrow and the OP_POST_NOTIFICATION code by name and
 * call it with the app's uid and package.
 */
package com.yy.mobile.framework.util;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import tv.athena.klog.api.KLog;

public class NotificationsUtils {

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    /**
     * Set once a check has stored its result in sSsNotificationEnabled. While true, later calls
     * skip the reflective lookup.
     */
    private static volatile boolean sHasTest = false;
    private static volatile boolean sSsNotificationEnabled;
    /**
     * These are this class's own codes, not AppOpsManager's. The system reports 0 for an allowed
     * op, and that 0 is what gets matched to enabled here.
     */
    public static final int MODE_FORBID = 0;
    public static final int MODE_ALLOWED = 1;
    public static final int MODE_NO_PERMISSION = 2;

    // check if notifications are enabled; the result is cached after the first check
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        KLog.i("NotificationsUtils", "start!");
        // Below API 19 the check is skipped and true is returned, without touching the cache.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        if (sHasTest) {
            return sSsNotificationEnabled;
        }
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            KLog.i("NotificationsUtils", "end!");
            // For example, a raw result of 0 stores true, and 1 or any other code stores false.
            sSsNotificationEnabled = ((Integer) checkOpNoThrowMethod.invoke(context.getSystemService("appops"), value, uid, pkg) == MODE_FORBID);
            sHasTest = true;
            return sSsNotificationEnabled;
        } catch (Exception e) {
            KLog.e("NotificationsUtils", null, e, new Object[0]);
        }
        // Any reflection failure is cached as disabled, so later calls return false until
        // resetHasTestFlag.
        sSsNotificationEnabled = false;
        sHasTest = true;
        return sSsNotificationEnabled;
    }

    public static void resetHasTestFlag() {
        sHasTest = false;
    }

    public static int getNotificationStatus(Context context) {
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            int value = (Integer) opPostNotificationValue.get(Integer.class);
            int status = (Integer) checkOpNoThrowMethod.invoke(context.getSystemService("appops"), value, uid, pkg);
            // Inverts the raw value: 0 from the system yields MODE_ALLOWED (1), and anything else
            // yields MODE_FORBID (0).
            return status == MODE_FORBID ? MODE_ALLOWED : MODE_FORBID;
        } catch (ClassNotFoundException e) {
            Log.e("NotificationsUtils", "printStackTrace", e);
        } catch (NoSuchMethodException e) {
            Log.e("NotificationsUtils", "printStackTrace", e);
        } catch (NoSuchFieldException e) {
            Log.e("NotificationsUtils", "printStackTrace", e);
        } catch (InvocationTargetException e) {
            Log.e("NotificationsUtils", "printStackTrace", e);
        } catch (IllegalAccessException e) {
            Log.e("NotificationsUtils", "printStackTrace", e);
        } catch (Throwable e) {
            Log.e("NotificationsUtils", "printStackTrace", e);
        }
        // Reached only when an exception or error was caught, so MODE_NO_PERMISSION (2) means the
        // check itself failed.
        return MODE_NO_PERMISSION;
    }
}
