/*
 * Plugs a WebView into PullToRefreshBase and tells the base when the page sits at its top or
 * bottom edge, so a pull can start.
 */
package com.yy.mobile.framework.webview.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.yy.mobile.framework.widget.pulltorefresh.PullToRefreshBase;

/**
 * A WebView that reloads on a pull down from the top of the page.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes are not passed on to the WebView.
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView webView = getRefreshableView();
        // Content height is scaled to screen pixels: 1000 at scale 2 gives 2000, so with an
        // 800-pixel view the end is reached from scroll 1200.
        float contentHeight = webView.getContentHeight() * webView.getScale();
        return webView.getScrollY() >= contentHeight - webView.getHeight();
    }
}
