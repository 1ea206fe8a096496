/*
 * Serves the "data" module to page JavaScript. Its one method, getNativeLang, reports the default
 * locale's language. The result is both returned and passed to the callback when one is given, and
 * any other method name gets an empty string.
 */
package com.yy.mobile.framework.webview.jsmodule;

import android.content.Context;

import com.yy.mobile.framework.webview.bean.ResultData;
import com.yy.mobile.framework.webview.jsapi.IJsApiModule;
import com.yy.mobile.framework.webview.util.JsonParser;

import java.util.Locale;

import tv.athena.klog.api.KLog;

/**
 *
 *Data相关的jsapi实现
 *包含获取本地包含的数据
 *
 */

public class DataModule implements IJsApiModule {
    private static final String TAG = "DataModule";
    private static final String MODULE_NAME = "data";
    private IDataCallback mCallback;


    //get native lan
    private IJsApiMethod nativeLang = new IJsApiMethod() {
        @Override
        public String methodName() {
            return "getNativeLang";
        }

        @Override
        public String invoke(String param, IJSCallback jsCallback, Context context) {
            String result = "";
            KLog.info(TAG,"[getNativeLang].param=" + param);
            try {
                // With an English default locale, getLanguage gives "en", so the data string is
                // {lang:'en'} in a ResultData whose first argument is 0.
                ResultData resultData = new ResultData(0, "", "{lang:'" + Locale.getDefault().getLanguage() + "'}");
                result = JsonParser.toJson(resultData);
                if (jsCallback != null) {
                    jsCallback.invokeCallback(result);
                }
            } catch (Throwable t) {
                // On any failure the same two paths carry a ResultData with first argument 1 and
                // empty strings, so the page still gets an answer.
                KLog.error(TAG,"[WebInterface].[DataModule].[getNativeLang]", t);
                ResultData resultData = new ResultData(1, "", "");
                result = JsonParser.toJson(resultData);
                if (jsCallback != null) {
                    jsCallback.invokeCallback(result);
                }
            }

            return result;
        }
    };

    public DataModule() {
        KLog.debug(TAG,"init dataModule");
    }

    public DataModule(IDataCallback callback) {
        this.mCallback = callback;
        KLog.debug(TAG,"init dataModule with callback");
    }

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public String invoke(String methodName, String param, IJSCallback jsCallback, Context context) {
        KLog.debug(TAG,"[method:%s][params:%s]", methodName, param);
        // Method names are matched exactly and case-sensitively.
        if (nativeLang.methodName().equals(methodName)) {
            return nativeLang.invoke(param, jsCallback, context);
        }
        // An empty string, not an error object, goes back to JavaScriptInterface, which hands it
        // to the page unchanged.
        return "";
    }



    @Override
    public void release() {
    }

    /**
     * Host hooks a caller can pass through the second constructor.
     */
    public interface IDataCallback {
        void updateWebCache(String cache,String url);
        String getWebCache(String key);
        void registerCallBackEvent(String event,IJSCallback eventCallback);
        void onActWebData(String data);
    }
}
