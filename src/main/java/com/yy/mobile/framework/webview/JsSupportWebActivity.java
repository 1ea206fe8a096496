/*
 * Configures the generic web screen from intent extras and saved state. The extras set the URL,
 * feature flags, title behavior, pull refresh, full screen mode and how back navigation works. A
 * loading dialog stays up from onCreate until the first finished page load or destruction. Back
 * presses and the title's back button both step back through the WebView's history first when the
 * back style is history, and finish only when no step was taken. The return_refresh extra makes
 * the screen report RESULT_OK to the caller that started it for a result.
 */
package com.yy.mobile.framework.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.fentezo.hagotv.framework.R;
import com.lanrotec.mobile.framework.util.StatusBarHelper;
import com.yy.mobile.framework.platform.dialog.LoadingDialog;
import com.yy.mobile.framework.webview.fragment.IWebViewUIClient;
import com.yy.mobile.framework.webview.model.WebViewFeature;

import tv.athena.klog.api.KLog;
import tv.athena.util.StringUtil;

public class JsSupportWebActivity extends BaseWebActivity {
    private static final String TAG = "JsSupportWebActivity";
    /**
     * When 1, the screen sets RESULT_OK for its caller.
     */
    protected int mIsReturnRefresh;
    protected int mIsReturnRefreshPart;
    protected boolean mIsFullScreen;
    protected boolean mUsePageFeedback;
    /**
     * Holds the marker string that turns pull to refresh off; it is kept across recreation.
     */
    protected String mDisableRefresh = "";
    protected boolean mForceUseTitle;
    protected String mUrl;
    protected String mWebTitle = "";
    protected int mFeature;
    /**
     * history makes back presses go through WebView history before leaving.
     */
    protected String mPageDefBackStyle;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run every setup hook by this point.
        super.onCreate(savedInstanceState);
        StatusBarHelper.init(this);
        // The dialog is hidden in onPageFinished or in onDestroy, whichever comes first.
        showLoadingDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated screen keeps these values instead of reading them again from
        // the intent.
        outState.putString("disableRefresh", mDisableRefresh);
        outState.putString("web_page_back_style", mPageDefBackStyle);
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen only when the handler did not go back in web history.
        if (!onBackPressedHandler()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (mIsReturnRefresh == 1) {
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void initWebViewParam(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mIsReturnRefresh = intent.getIntExtra("return_refresh", 0);
        if (mIsReturnRefresh == 1) {
            // Set early so that RESULT_OK is already in place when the screen finishes.
            setResult(RESULT_OK);
        }
        mIsReturnRefreshPart = intent.getIntExtra("return_refresh_part", 0);
        mIsFullScreen = intent.getBooleanExtra("full_screen", false);
        mUsePageFeedback = intent.getBooleanExtra("usefeedback", false);
        // Defaults to true, so page titles replace the title text unless the caller passes false.
        mForceUseTitle = intent.getBooleanExtra("usepagetitle", true);
        mUrl = intent.getStringExtra("yyweburl");

        // A non-empty saved value wins; an empty or absent one falls back to the intent. With
        // neither present, the check below sets history, so history is always the result when no
        // other value is given.
        if (savedInstanceState == null || StringUtil.isEmpty(savedInstanceState.getString("web_page_back_style"))) {
            mPageDefBackStyle = intent.getStringExtra("web_page_back_style");
        } else {
            mPageDefBackStyle = savedInstanceState.getString("web_page_back_style");
        }

        if (StringUtil.isEmpty(mPageDefBackStyle)) {
            mPageDefBackStyle = "history";
        }

        // Feature 1 applies only when the extra is absent; every WebNavigationUtils entry point
        // puts one.
        mFeature = intent.getIntExtra("webviewFeature", 1);
        mWebTitle = intent.getStringExtra("yywebtitle");

        // After recreation only the saved value counts, even if it is null.
        if (savedInstanceState == null) {
            mDisableRefresh = intent.getStringExtra("disableRefresh");
        } else {
            mDisableRefresh = savedInstanceState.getString("disableRefresh");
        }
    }

    @Override
    protected void initWebViewFragment(Bundle savedInstanceState) {
        initWebViewFragment(savedInstanceState, mUrl, new WebViewFeature(mFeature));
    }

    @Override
    protected void initWebTitle() {
        // The title text color is the default font color, or the simple title background color
        // when page feedback is on. A left button image of -1 adds no button.
        int defTitleTextColor = getResources().getColor(R.color.web_title_font_default_color);
        int defTitleBgColor = defTitleTextColor;
        if (mUsePageFeedback) {
            defTitleBgColor = getResources().getColor(R.color.simple_title_bg_default_color);
        }
        // The title's back button follows the same rule as the back key: history back when
        // possible, otherwise finish.
        setWebTitle(mIsFullScreen, true, finishActivityListener, mWebTitle, defTitleBgColor, -1);
    }

    @Override
    protected void setWebViewFragment() {
        if (mWebViewFragment == null) {
            return;
        }
        // Only the exact string disableRefresh turns pull refresh off; null or any other value
        // leaves it on.
        if (StringUtil.isEqual(mDisableRefresh, "disableRefresh")) {
            mWebViewFragment.setEnablePullRefresh(false);
        }

        mWebViewFragment.setWebViewUIClient(new IWebViewUIClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // The first finished page hides the dialog; later calls are harmless because the
                // dialog is already hidden.
                hideLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView load every URL itself.
                return false;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // A title starting with http, such as a URL shown in place of a title, is ignored
                // so the bar keeps its current text.
                if (title != null && title.startsWith("http")) {
                    return;
                }

                if (mTitleFragment != null && mForceUseTitle) {
                    mTitleFragment.setTitleText(title);
                }
            }

        });
    }

    @Override
    protected void setJsApi() {

    }


    /**
     * 处理返回事件
     */
    private boolean onBackPressedHandler() {
        KLog.info(TAG, "站点默认回退方式 " + " mPageDefBackStyle:" + mPageDefBackStyle);
        boolean bRet = false;
        // It goes back only when all of these hold: the style is history, the fragment exists and
        // the WebView has a page to return to. A false result tells the caller to leave.
        if (mPageDefBackStyle != null && mPageDefBackStyle.equals("history") && mWebViewFragment != null && mWebViewFragment.getWebView().canGoBack()) {
            bRet = true;
            mWebViewFragment.getWebView().goBack();
        }
        return bRet;
    }

    /**
     * 关闭页面事件监听
     */
    private View.OnClickListener finishActivityListener = v -> {
        KLog.info(TAG, "finishActivityListener clicked");
        if (!onBackPressedHandler()) {
            finish();
        }
    };

    private void showLoadingDialog() {
        // Cancelable, so the user can dismiss it before the page finishes.
        loadingDialog = new LoadingDialog.Builder()
                .text(getString(R.string.loading))
                .setCancelable(true)
                .build();
        loadingDialog.show(this);
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }
}
