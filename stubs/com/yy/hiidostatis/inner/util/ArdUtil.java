/* Stand-in for the Hiido SDK (see com.yy.hiidostatis.api.HiidoSDK): the app's version name, as the package manager has it. */
package com.yy.hiidostatis.inner.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ArdUtil {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
