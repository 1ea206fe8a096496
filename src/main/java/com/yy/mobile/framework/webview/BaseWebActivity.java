/*
 * Runs the setup of a web page screen as a fixed sequence of hooks inside onCreate. The hooks read
 * parameters, create or reuse the content fragment, set the title, configure the fragment and add
 * the JS API. Subclasses supply each step. Shared helpers place the WebViewFragment and the
 * CommonTitleFragment into the layout's web_content and web_title containers and reuse fragments
 * found by tag after recreation. setWebTitleLayout chooses whether the content sits below the
 * title or under it.
 */
package com.yy.mobile.framework.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.basecomponent.BaseActivity;
import com.yy.mobile.framework.webview.fragment.WebViewFragment;
import com.yy.mobile.framework.webview.model.WebViewFeature;
import com.yy.mobile.framework.webview.title.CommonTitleFragment;

public abstract class BaseWebActivity extends BaseActivity {
    private static final String TAG = "BaseWebActivity";

    protected WebViewFragment mWebViewFragment;
    protected CommonTitleFragment mTitleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to exist before the hooks run, because the fragment transactions and
        // setWebTitleLayout look up web_content and web_title.
        setContentView(R.layout.layout_js_web_act);

        // Parameters are read first so that the later hooks can use them.
        initWebViewParam(savedInstanceState);
        initWebViewFragment(savedInstanceState);
        initWebTitle();

        setWebViewFragment();
        setJsApi();
    }

    protected abstract void initWebViewParam(Bundle savedInstanceState);

    protected abstract void initWebViewFragment(Bundle savedInstanceState);

    /**
     * 初始化标题
     */
    protected abstract void initWebTitle();

    protected abstract void setWebViewFragment();

    /**
     * Set up Js Api
     */
    protected abstract void setJsApi();


    protected void initWebViewFragment(Bundle savedInstanceState, String url, WebViewFeature webViewFeature) {
        // Reuses a fragment the fragment manager restored under the same tag; only when none
        // exists is a new one built from url and webViewFeature.
        mWebViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (mWebViewFragment == null) {
            mWebViewFragment = WebViewFragment.newInstance(url, webViewFeature);
        }
        // After recreation the restored fragment is already attached, so the replace runs only on
        // a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_content, mWebViewFragment,
                    "web_content").commitAllowingStateLoss();
        }
    }

    protected void setWebTitle(String strTitle) {
        // Defaults to full screen, no back button, no back listener, color 0 and no left button
        // image.
        setWebTitle(true, false, null, strTitle, 0, 0);
    }

    protected void setWebTitle(boolean isFullScreen, boolean isShowBack, View.OnClickListener backListener,
                               String title, int titleColor, int leftButtonImageRes) {
        setWebTitle(isFullScreen, isShowBack, backListener, titleColor, leftButtonImageRes);
        if (mTitleFragment != null) {
            mTitleFragment.setTitleText(title);
        }
    }

    private void setWebTitle(boolean isFullScreen, boolean isShowBack, View.OnClickListener backListener,
                             int titleColor, int leftButtonImageRes) {
        setWebTitleLayout(isFullScreen);
        // Unlike the content fragment, the title fragment is replaced on every call, restored or
        // not.
        mTitleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (mTitleFragment == null) {
            mTitleFragment = CommonTitleFragment.getInstance(isShowBack);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_title, mTitleFragment, "web_title").commitAllowingStateLoss();
        // The divider shows only when the content sits below the title.
        mTitleFragment.setDividerVisibility(!isFullScreen);
        mTitleFragment.setBackListener(backListener);
        mTitleFragment.setMyBackground(0);
        mTitleFragment.setTitleTextColor(titleColor);
        // Only a positive resource id adds a left button; 0 or -1 adds none.
        if (leftButtonImageRes > 0) {
            mTitleFragment.addLeftButtonWithImageRes(leftButtonImageRes);
        }
    }

    private void setWebTitleLayout(boolean isFullScreen) {
        View webView = findViewById(R.id.web_content);
        View titleView = findViewById(R.id.web_title);
        if (webView == null || titleView == null) {
            return;
        }
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // Only RelativeLayout params can take the BELOW rule; any other container is left
        // untouched.
        if (params == null || (!(params instanceof RelativeLayout.LayoutParams))) {
            return;
        }
        // Full screen anchors BELOW to id -1 instead of the title, so the content is no longer
        // placed under web_title; otherwise the content starts below the title bar.
        if (isFullScreen) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.BELOW, -1);
        } else {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.BELOW, R.id.web_title);
        }
    }
}
