/*
 * Stand-in for the YY crash-report SDK (not served): the device and app ids a crash report carries.
 */
package com.yy.sdk.crashreport;

public final class ReportUtils {
    private static String sGuid;
    private static String sAppId;

    private ReportUtils() {
    }

    public static void setGUid(String guid) {
        sGuid = guid;
    }

    public static String getGUid() {
        return sGuid;
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }
}
