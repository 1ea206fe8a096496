/*
 * Stand-in for Huawei Mobile Services (HMS, not served): the outcome of connecting to HMS.
 * This environment has no HMS, so HuaweiApiAvailability and HuaweiApiClient answer SERVICE_MISSING.
 */
package com.huawei.hms.api;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
