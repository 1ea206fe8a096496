/*
 * Contract for a web fragment with a JS bridge: callers toggle pull refresh, attach a UI callback,
 * load pages or scripts, register bridge modules or objects, and reach the WebView.
 */
package com.yy.mobile.framework.webview.fragment;

import android.webkit.WebView;

import com.yy.mobile.framework.webview.jsapi.IJsApiModule;

/**
 * 支持JS Bridge的Web Fragment，抽象接口定义
 */
public interface IWebViewFragment {

    void setEnablePullRefresh(boolean enable);

    void setWebViewUIClient(IWebViewUIClient client);

    void loadUrl(String url);

    void loadJavaScript(String script);

    void addJsApiModule(IJsApiModule jsApiModule);

    void addJsInterface(Object object, String name);

    WebView getWebView();
}
