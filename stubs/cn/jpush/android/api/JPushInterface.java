/*
 * Stand-in for JPush (JiGuang push, cn.jpush.android 3.x, not served): starting JPush needs its
 * push service and servers, which this environment does not have; init only records that it was
 * asked for.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static Context initContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initContext = context.getApplicationContext();
    }
}
