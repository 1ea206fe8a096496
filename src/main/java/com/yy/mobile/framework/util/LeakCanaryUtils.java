package com.yy.mobile.framework.util;

import android.app.Application;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class LeakCanaryUtils {

    private static RefWatcher mWatcher;

    /**
     * Skipped in the analyzer process, where installing again is not wanted, and once installed:
     * LeakCanary throws when installed twice in one process (as Robolectric does, one Application
     * per test).
     */
    public static void install(Application app) {
        if (LeakCanary.isInAnalyzerProcess(app) || mWatcher != null) {
            return;
        }
        mWatcher = LeakCanary.install(app);
    }

    /**
     * A no-op until install has run in this process.
     */
    public static void watch(Object obj) {
        if (mWatcher != null) {
            mWatcher.watch(obj);
        }
    }
}
