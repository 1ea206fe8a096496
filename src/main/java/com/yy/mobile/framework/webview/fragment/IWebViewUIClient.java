/*
 * Callback through which WebViewFragment hands title, page start, page finish and link-click
 * events to its host, which may claim a link by returning true.
 */
package com.yy.mobile.framework.webview.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface IWebViewUIClient {

    void onReceivedTitle(WebView view, String title);

    /**
     * @return true 返回true的时候WebViewFragment将不会再处理当前事件,反之返回false
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

}
