/*
 * Plain stand-in for the AppsFlyer SDK's single install-referrer receiver (not served).
 */
package com.appsflyer;

public class SingleInstallBroadcastReceiver extends MultipleInstallBroadcastReceiver {
}
