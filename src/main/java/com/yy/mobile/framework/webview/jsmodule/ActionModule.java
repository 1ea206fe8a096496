/*
 * Serves the page's "action" bridge module. invoke runs jump, turns its ResultData into JSON with
 * JsonParser, and gives that same text both to the callback, if there is one, and back as its
 * return value. jump only hands the scheme to an ACTION_VIEW intent after checking its prefix.
 * Every failure is folded into a -1 result instead of being thrown back into the bridge.
 */
package com.yy.mobile.framework.webview.jsmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yy.mobile.framework.webview.bean.ResultData;
import com.yy.mobile.framework.webview.bean.SchemeData;
import com.yy.mobile.framework.webview.jsapi.IJsApiModule;
import com.yy.mobile.framework.webview.util.JsonParser;

import tv.athena.klog.api.KLog;

/**
 * Action相关的jsapi实现
 * 页面通过 jump 传入 {"scheme":"lanrotec://..."}，由客户端按协议跳转（交给SplashActivity解析）
 */
public class ActionModule implements IJsApiModule {
    private static final String TAG = "ActionModule";
    private static final String MODULE_NAME = "action";
    private static final String METHOD_JUMP = "jump";
    private static final String SCHEME_PREFIX = "lanrotec://";

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public String invoke(String methodName, String params, IJSCallback callback, Context context) {
        KLog.debug(TAG, "[method:%s][params:%s]", methodName, params);
        if (METHOD_JUMP.equals(methodName)) {
            String result = JsonParser.toJson(jump(params, context));
            if (callback != null) {
                callback.invokeCallback(result);
            }
            return result;
        }
        // Any method other than jump gets an empty string, and the callback is not called.
        return "";
    }

    private ResultData jump(String params, Context context) {
        try {
            SchemeData data = JsonParser.fromJson(params, SchemeData.class);
            // Empty params parse to null data, so a null context, a missing scheme and a scheme
            // without the prefix all answer -1 without starting anything.
            if (context == null || data == null || data.getScheme() == null
                    || !data.getScheme().startsWith(SCHEME_PREFIX)) {
                return new ResultData(-1);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getScheme()));
            // Android refuses to start an activity from a non-Activity context unless
            // FLAG_ACTIVITY_NEW_TASK is set.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return new ResultData(0);
        } catch (Throwable t) {
            KLog.error(TAG, "[jump] params = " + params, t);
            return new ResultData(-1);
        }
    }

    @Override
    public void release() {
    }
}
