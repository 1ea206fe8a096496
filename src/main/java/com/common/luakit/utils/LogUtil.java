/*
 * Writes info-level logs under one shared tag, formatted as method, colon, content.
 */
package com.common.luakit.utils;

import tv.athena.klog.api.KLog;

public class LogUtil {
    private static final String TAG = "LuaYoga";

    public static void i(String method, String content) {
        KLog.info(TAG, method + " : " + content);
    }
}
