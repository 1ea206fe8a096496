package com.common.luakit.utils;

import tv.athena.klog.api.a;

public class LogUtil {
    private static final String TAG = "LuaYoga";

    /**
     * Every line carries the LuaYoga tag and reads as method, colon, content.
     */
    public static void i(String method, String content) {
        a.b(TAG, method + " : " + content);
    }
}
