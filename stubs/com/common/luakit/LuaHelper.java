/*
 * Plain stand-in for the luakit runtime (a Lua VM with native code, not served): the start-up call.
 * It remembers the context it was started with; no Lua runs here.
 */
package com.common.luakit;

import android.content.Context;

public final class LuaHelper {
    private static Context sContext;

    private LuaHelper() {
    }

    public static void startLuaKit(Context context) {
        sContext = context.getApplicationContext();
    }
}
