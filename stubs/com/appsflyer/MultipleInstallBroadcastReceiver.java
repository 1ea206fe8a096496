/*
 * Plain stand-in for the AppsFlyer SDK's install-referrer receiver (not served): keeps the referrer
 * of the install broadcast in the SDK's "appsflyer-data" preferences.
 */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MultipleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences("appsflyer-data", 0).edit().putString("referrer", referrer).apply();
        }
    }
}
