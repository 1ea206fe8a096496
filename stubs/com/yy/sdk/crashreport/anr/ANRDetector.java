/*
 * Stand-in for the YY crash-report SDK (not served): the listener type for detected ANRs.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

public final class ANRDetector {
    private ANRDetector() {
    }

    public interface ANRListener {
        void onANRDetected(ActivityManager.ProcessErrorStateInfo info);
    }
}
