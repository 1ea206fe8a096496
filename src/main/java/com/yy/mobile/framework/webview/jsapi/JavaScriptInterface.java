/*
 * Routes calls from page JavaScript to native modules: invoke looks up the IJsApiModule by name in
 * ApiModuleManager and returns its string result directly. A later answer given to the generated
 * IJSCallback is escaped, wrapped in a javascript: URL that calls
 * window.YYApiCore.invokeWebMethod, and loaded on the main thread. The WebView is held weakly, so
 * once it is collected, callbacks are dropped and modules get a null Context. release detaches the
 * bridge and releases the modules.
 */
package com.yy.mobile.framework.webview.jsapi;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yy.mobile.framework.webview.bean.ResultData;
import com.yy.mobile.framework.webview.util.JsonParser;

import java.lang.ref.WeakReference;

import tv.athena.klog.api.KLog;

public class JavaScriptInterface {
    private static final String TAG = "JavaScriptInterface";
    /**
     * The callback name fills the first quoted %s. The second %s is a single-quoted JSON string,
     * which JSON.parse turns back into a value before the page receives it.
     */
    public static final String INVOKE_WEB_METHOD = "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}";

    private WeakReference<WebView> webViewHolder = null;
    private ApiModuleManager v2ApiModuleManager = new ApiModuleManager();
    /**
     * Bound to the main looper because WebView.loadUrl must run on the UI thread, while a
     * JavascriptInterface method runs on the WebView's bridge thread.
     */
    private Handler mtHandler = new Handler(Looper.getMainLooper());

    public JavaScriptInterface(WebView webview) {
        if (webview != null) {
            webViewHolder = new WeakReference<>(webview);
        }
    }

    public void addApiModule(IJsApiModule module) {
        v2ApiModuleManager.addModule(module);
    }

    public void removeApiModule(String moduleName) {
        v2ApiModuleManager.removeModuleByName(moduleName);
    }

    @TargetApi(11)
    public void release() {
        // The name removed here must match the name under which this object was added to the
        // WebView.
        if (null != webViewHolder) {
            WebView webView = webViewHolder.get();
            if (webView != null && Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("AndroidJSInterfaceV2");
            }
        }
        if (null != v2ApiModuleManager) {
            v2ApiModuleManager.release();
        }
    }

    @JavascriptInterface
    public String invoke(final String module, final String name, final String parameters,
                         final String callback) {
        try {
            IJsApiModule iJsApiModule = v2ApiModuleManager.getModule(module);
            if (iJsApiModule != null) {
                WebView webView = (webViewHolder != null) ? webViewHolder.get() : null;
                Context webContext = (webView != null) ? webView.getContext() : null;
                String ret = iJsApiModule.invoke(name, parameters, genJSCallback(callback), webContext);
                KLog.debug(TAG, "invoke [result:%s]", ret);
                return ret;
            }
        } catch (Throwable e) {
            KLog.error(TAG,
                    "invoke module = " + module + ", name = " + name
                            + ", parameters = " + parameters + ", error happen e = " + e, e);
        }
        // Reached when no module has the given name or the module threw; the page then gets
        // ResultData(-1) serialized by JsonParser.
        ResultData res = new ResultData(-1);
        return JsonParser.toJson(res);
    }


    private void invokeJSCallback(final String cbName, final String jsonParam) {
        if (null != webViewHolder) {
            final WebView webView = webViewHolder.get();
            if (webView != null) {
                // The runnable keeps a strong reference to the WebView taken now, so a callback
                // that is already queued still runs.
                mtHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // String.valueOf turns a null result into "null", which JSON.parse in
                            // the page turns back into null.
                            String jsonParamStr = "'" + escapeJsString(String.valueOf(jsonParam)) + "'";
                            String callBackStr = String.format(INVOKE_WEB_METHOD,
                                    escapeJsString(cbName), jsonParamStr);
                            KLog.debug(TAG, "callback str : " + callBackStr);
                            webView.loadUrl(callBackStr);
                        } catch (Exception e) {
                            KLog.error(TAG, "", e);
                        }
                    }
                });
            }
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private IJsApiModule.IJSCallback genJSCallback(final String callbackName) {
        // A null or empty callback name yields a null callback, so modules must check for null
        // before answering.
        if (null != callbackName && callbackName.length()>0) {
            return new IJsApiModule.IJSCallback() {
                @Override
                public void invokeCallback(String nameResult) {
                    invokeJSCallback(callbackName, nameResult);
                }
            };
        }
        return null;
    }
}
