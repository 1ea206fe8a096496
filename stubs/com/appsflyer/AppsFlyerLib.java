/*
 * Plain stand-in for the AppsFlyer attribution SDK (not served; an ad-attribution service is not
 * rebuilt): startTracking reads the install store the app recorded in the SDK's "appsflyer-data"
 * preferences and keeps it; nothing is sent.
 */
package com.appsflyer;

import android.app.Application;
import android.content.SharedPreferences;

public final class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String installStore;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void startTracking(Application application) {
        SharedPreferences prefs = application.getSharedPreferences("appsflyer-data", 0);
        installStore = prefs.getString("INSTALL_STORE", prefs.getString("preInstallName", null));
    }

    /** The install store read by the last startTracking, or null before it. */
    public String getInstallStore() {
        return installStore;
    }
}
