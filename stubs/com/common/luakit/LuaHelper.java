/*
 * Plain stand-in for the luakit runtime (a Lua VM with native code, not served): the start-up call.
 * It remembers the context it was started with and where the plugins' Lua scripts are (the app's
 * private "data" folder, lua/); no Lua runs here, so a Lua function called from the app is never
 * answered.
 */
package com.common.luakit;

import android.content.Context;

import java.io.File;
import java.util.Map;

public final class LuaHelper {
    private static Context sContext;

    private LuaHelper() {
    }

    public static void startLuaKit(Context context) {
        sContext = context.getApplicationContext();
    }

    static File scriptDir() {
        return sContext == null ? null : new File(sContext.getDir("data", Context.MODE_PRIVATE), "lua");
    }

    public static void callLuaFunction(String module, String function, Map<String, ?> params, ILuaCallback callback) {
    }

    public static void callLuaFunction(String module, String function, ILuaCallback callback) {
    }
}
