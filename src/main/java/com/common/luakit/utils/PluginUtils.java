/*
 * Logs the requested module name, version, type and url, then passes all four unchanged in a click
 * event posted on the event bus, so navigation happens wherever that event is handled.
 */
package com.common.luakit.utils;

import com.yy.mobile.framework.service.ToolsRecyclerViewClickEvent;

import tv.athena.core.event.EventBus;

public class PluginUtils {
    private static final String TAG = "PluginUtils";


    public static void goFlutter(String moduleName, String version, String type, String url) {
        LogUtil.i(TAG, "goFlutter -> moduleName = " + moduleName + ", version = " + version + ", type = " + type + "url = " + url);
        // Post the event on the framework's event bus
        EventBus.Companion.post(new ToolsRecyclerViewClickEvent(moduleName, version, type, url));
    }
}
