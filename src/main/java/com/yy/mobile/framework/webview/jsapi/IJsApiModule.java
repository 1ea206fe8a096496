/*
 * Contract for native modules reached from page JavaScript by name; invoke dispatches a method
 * name and params, returns a string now, and may answer later through IJSCallback.
 */
package com.yy.mobile.framework.webview.jsapi;

import android.content.Context;

public interface IJsApiModule {

    String moduleName();

    String invoke(String methodName, String params, IJSCallback callback, Context context);

    void release();

    interface IJSCallback {
        void invokeCallback(String result);
    }


    interface IJsApiMethod {
        String methodName();
        String invoke(String params, IJSCallback callback, Context context);
    }
}
