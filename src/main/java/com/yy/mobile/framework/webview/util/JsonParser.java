package com.yy.mobile.framework.webview.util;

import com.google.gson.Gson;

/**
 * JSON for the JS bridge: what modules answer to the page, and the parameters the page sends.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Malformed JSON throws; an empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
