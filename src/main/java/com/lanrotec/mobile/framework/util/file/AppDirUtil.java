/*
 * Returns the paths of the app's private "flutter" and "data" directories, which Context.getDir
 * creates when they are missing.
 */
package com.lanrotec.mobile.framework.util.file;

import android.content.Context;

public final class AppDirUtil {
    public static String getFlutterDir(Context context) {
        return context.getDir("flutter", Context.MODE_PRIVATE).getPath();
    }

    public static String getDataDir(Context context) {
        return context.getDir("data", Context.MODE_PRIVATE).getPath();
    }
}
