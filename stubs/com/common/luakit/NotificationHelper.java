/*
 * Plain stand-in for luakit's notification bridge (native Lua side, not served): the app posts
 * events to its Lua pages (5 = the user logged out). No Lua runs here; nothing listens.
 */
package com.common.luakit;

public final class NotificationHelper {

    private NotificationHelper() {
    }

    public static void postNotification(int type, String data) {
    }
}
