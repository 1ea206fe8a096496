package tv.athena.util;

import android.app.Application;
import android.content.Context;

/**
 * What the running app is: its context, package and debug flag, filled by BaseApplication when its
 * base context is attached. Callers read it under several names; all of them hold the same values.
 */
public final class RuntimeInfo {

    public static Application sApplication;
    public static Context sAppContext;
    public static Context appContext;
    public static Context applicationContext;
    public static Context sApplicationContext;
    public static Context context;
    public static String packageName;
    public static boolean isDebug;
    public static boolean isDebuggable;
    public static boolean debug;
    public static boolean debuggable;

    private RuntimeInfo() {
    }

    public static void init(Application application, boolean isDebugBuild) {
        sApplication = application;
        sAppContext = appContext = applicationContext = sApplicationContext = context = application;
        packageName = application.getPackageName();
        isDebug = isDebuggable = debug = debuggable = isDebugBuild;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Context getContext() {
        return sAppContext;
    }

    public static Context appContext() {
        return sAppContext;
    }

    public static Application application() {
        return sApplication;
    }
}
