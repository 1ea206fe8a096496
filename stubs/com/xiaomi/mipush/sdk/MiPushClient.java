/*
 * Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk, not served). Registering needs the MiPush
 * service of a MIUI phone, which this environment does not have: the request is kept and no
 * register result ever arrives, as on a phone without the service.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String registeredAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        registeredAppId = appId;
    }
}
