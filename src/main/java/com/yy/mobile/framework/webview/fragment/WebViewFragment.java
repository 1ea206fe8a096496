/*
 * Hosts a pull-to-refresh WebView in a fragment and connects it to native code through JavaScript
 * interfaces. The factory methods put the starting URL and a feature bitmask into the arguments.
 * onCreateView reads the mask, onActivityCreated applies settings, bridge objects and clients, and
 * onResume loads either the tracked current URL or the argument URL. mCurrentUrl is shared by the
 * load path, the WebViewClient callbacks, pull refresh and saved state, so a reload targets the
 * last page the fragment recorded. An optional IWebViewUIClient sees page events first and may
 * take over link loading, and onDestroy detaches and destroys the WebView.
 */
package com.yy.mobile.framework.webview.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fentezo.hagotv.framework.R;
import com.yy.mobile.framework.platform.basecomponent.BaseFragment;
import com.yy.mobile.framework.platform.dialog.spannable.HttpsParser;
import com.yy.mobile.framework.webview.jsapi.IJsApiModule;
import com.yy.mobile.framework.webview.jsapi.JavaScriptInterface;
import com.yy.mobile.framework.webview.jsapi.JsApiModuleEx;
import com.yy.mobile.framework.webview.model.WebViewFeature;
import com.yy.mobile.framework.widget.pulltorefresh.PullToRefreshBase;

import java.util.Map;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;
import tv.athena.util.StringUtil;

/**
 * webview支持和客户端交互js的fragment
 */

public class WebViewFragment extends BaseFragment implements IWebViewFragment {

    /**
     * Argument key for the initial URL, read in onResume only while no current URL is tracked.
     */
    public static final String LOAD_URL = "load_url";
    /**
     * Argument key for the feature bitmask; a missing or zero value leaves the default
     * WebViewFeature in place.
     */
    public static final String WEB_VIEW_FEATURE = "web_view_feature";
    /**
     * Name under which JsOperation is exposed to page scripts; onDestroy removes the interface by
     * this same name.
     */
    private static final String JS_OPERATION_YY_CLIENT = "YYClient";
    /**
     * Name under which the module-dispatching JavaScriptInterface is exposed to page scripts.
     */
    private static final String ANDROID_JS_INTERFACE_V_2 = "AndroidJSInterfaceV2";
    /**
     * Saved-state keys for the pull-refresh flag and for the URL the WebView showed when state was
     * saved.
     */
    private static final String WEB_VIEW_PULL = "WEB_VIEW_PULL";
    private static final String CURRENT_URL = "current_url";
    private static final String TAG = "WebViewFragment";

    private DownloadListener mDownloadListener;
    /**
     * Last page URL the fragment recorded, set by loadUrlInner, onPageStarted,
     * shouldOverrideUrlLoading and restored state; pull refresh and render-process recovery both
     * load it again.
     */
    private String mCurrentUrl;
    private final WebViewFeature mWebViewFeature = new WebViewFeature();
    /**
     * Created in setJsModuleApi, so it is null before onActivityCreated and addJsApiModule calls
     * made earlier are dropped.
     */
    private JavaScriptInterface mJsInterfaceV2;
    /**
     * Read in onCreateView and on restore only; changing it afterwards does not alter the mode of
     * the current view.
     */
    private boolean mEnablePullRefresh = true;
    /**
     * Both clients are built lazily once and then reused, so a WebView recreated after a render
     * crash gets the same client instances.
     */
    private WebChromeClient mChromeClient;
    private WebViewClient mWebViewClient;

    /**
     * Fragment arguments cached in onCreate; the feature mask and the initial URL are read from
     * here.
     */
    private Bundle mBundle;

    private IWebViewUIClient mIWebViewUIClient;
    PullToRefreshWebView mPtrWebView;
    WebView mWebView;

    /**
     * Pull-down reloads the current URL; with no network there is nothing to load, so only the
     * refresh indicator is closed after 500 ms.
     */
    private PullToRefreshBase.OnRefreshListener2<WebView> mRefreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                // 无法刷新时，延迟关闭刷新提示
                new Handler().postDelayed(() -> mPtrWebView.onRefreshComplete(), 500);
            } else {
                if (mWebView != null) {
                    // The download listener is cleared for the reload and set again by
                    // setDownLoadListener when onPageFinished fires.
                    mWebView.setDownloadListener(null);
                }
                loadUrl(getCurrentUrl());
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

        }
    };
    private View mDragView;
    private View mProgressView;
    private View mContainer;

    /**
     * Factory with default features; the URL is stored after passing through
     * HttpsParser.convertToHttps.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOAD_URL, HttpsParser.convertToHttps(url));
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Only the feature object's integer value goes into the arguments, and onCreateView rebuilds
     * the features from it.
     */
    public static WebViewFragment newInstance(String url, WebViewFeature webViewFeature) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOAD_URL, HttpsParser.convertToHttps(url));
        bundle.putInt(WEB_VIEW_FEATURE, webViewFeature.getFeatureValue());
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    /**
     * Raw-bitmask variant; passing 0 keeps the default features, because onCreateView ignores a
     * zero mask.
     */
    public static WebViewFragment newInstance(String url, int features) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LOAD_URL, HttpsParser.convertToHttps(url));
        bundle.putInt(WEB_VIEW_FEATURE, features);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mn_fragment_web, container, false);
        // A WebView left from an earlier view creation is destroyed before the field is pointed at
        // the newly inflated one.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mDragView = view.findViewById(R.id.webview_drag);
        mPtrWebView = (PullToRefreshWebView) view.findViewById(R.id.ptr_webview);
        mPtrWebView.setOnRefreshListener(mRefreshListener);
        // The WebView is the refreshable child of the pull-to-refresh wrapper, and all page work
        // goes through this inner view.
        mWebView = mPtrWebView.getRefreshableView();

        // getInt yields 0 when the key is absent, as with newInstance(url), so the default feature
        // set stays.
        int features = mBundle.getInt(WEB_VIEW_FEATURE);
        if (features != 0) {
            mWebViewFeature.setFeatureValue(features);
        }

        // Applies a disable request made before the view existed; pull refresh is on by default.
        if (!mEnablePullRefresh) {
            mPtrWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mContainer = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore, the saved page and pull flag replace the field defaults, so onResume loads
        // the page that was showing instead of the argument URL.
        if (savedInstanceState != null) {
            mCurrentUrl = savedInstanceState.getString(CURRENT_URL);
            mCurrentUrl = HttpsParser.convertToHttps(mCurrentUrl);

            mEnablePullRefresh = savedInstanceState.getBoolean(WEB_VIEW_PULL, true);
            if (!mEnablePullRefresh) {
                mPtrWebView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        // Settings and JsOperation come first, then the module bridge, then the two clients; each
        // step needs the mWebView set in onCreateView.
        applyWebViewFeature();

        setJsModuleApi();

        setWebViewClient();

        setWebChromeClient();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
        super.onResume();

        // The tracked URL wins over the argument URL; for example, after a restore the saved page
        // is loaded rather than the original one.
        String loadUrl;
        if (getCurrentUrl() != null) {
            loadUrl = getCurrentUrl();
        } else {
            loadUrl = mBundle.getString(LOAD_URL);
        }

        // When a current URL exists the equality always holds, so this returns whenever the
        // WebView already has a page; on a first resume with no tracked URL the page is always
        // loaded.
        if (mWebView.getUrl() != null && loadUrl.equals(mCurrentUrl)) {
            return;
        }

        loadUrl(loadUrl);
    }

    @Override
    public void onPause() {
        if (mWebView == null) {
            return;
        }
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            mWebView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's own URL rather than mCurrentUrl; restore passes it through
        // HttpsParser.convertToHttps again.
        outState.putString(CURRENT_URL, mWebView.getUrl());
        outState.putBoolean(WEB_VIEW_PULL, mEnablePullRefresh);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the inflated root from any parent it is still attached to.
        if(mContainer!=null&& mContainer.getParent() instanceof ViewGroup){
            ((ViewGroup)mContainer.getParent()).removeView(mContainer);
        }
    }

    @Override
    public void onDestroy() {
        // The refresh listener is unhooked before the WebView is torn down.
        if (mPtrWebView != null) {
            mPtrWebView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<WebView>) null);
        }
        if (mWebView != null) {

            if (Build.VERSION.SDK_INT >= 11) {
                // Removes JsOperation by the same name it was added under in applyWebViewFeature.
                mWebView.removeJavascriptInterface(JS_OPERATION_YY_CLIENT);
            }
            mWebView.setDownloadListener(null);
            // The WebView is detached from its parent before destroy, errors from destroy are only
            // logged, and the field is nulled so later calls such as loadUrl return early.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }

            try {
                mWebView.destroy();
            } catch (Throwable t) {
                KLog.d(TAG, "webview destroy error!!!", t);
            }

            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void setEnablePullRefresh(boolean enablePullRefresh) {
        mEnablePullRefresh = enablePullRefresh;
    }

    @Override
    public void setWebViewUIClient(IWebViewUIClient IWebViewUIClient) {
        mIWebViewUIClient = IWebViewUIClient;
    }

    @Override
    public void loadUrl(String url) {
        // mWebView is null before onCreateView and after onDestroy, and the call does nothing
        // then.
        if (mWebView == null) {
            return;
        }
        // A null or empty URL shows a toast instead of loading.
        if (StringUtil.isNullOrEmpty(url)) {
            Toast.makeText(getActivity(), "网址不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        loadUrlInner(HttpsParser.convertToHttps(url));
    }

    @Override
    public void loadJavaScript(String script) {
        if (mWebView != null) {
            // Up to API 18 the script goes through loadUrl; later versions use evaluateJavascript
            // with no result callback and retry through loadUrl if that throws.
            if (Build.VERSION.SDK_INT <= 18) {
                mWebView.loadUrl(script);
            } else {
                try {
                    mWebView.evaluateJavascript(script, null);
                } catch (Exception e) {
                    KLog.a(TAG, "", e);
                    KLog.b(TAG, "switch to call loadUrl");
                    mWebView.loadUrl(script);
                }
            }
        }
    }

    @Override
    public void addJsApiModule(IJsApiModule jsApiModule) {
        if (mJsInterfaceV2 != null) {
            mJsInterfaceV2.addApiModule(jsApiModule);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJsInterface(Object object, String name) {
        if(mWebView==null){
            return;
        }
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * Builds a new bridge bound to the current WebView and seeds it with every module in the
     * JsApiModuleEx registry; it runs again after a render crash so the replacement WebView gets
     * its own bridge.
     */
    private void setJsModuleApi() {
        if (mWebView == null) {
            return;
        }
        mJsInterfaceV2 = new JavaScriptInterface(mWebView);
        Map<String, IJsApiModule> ms = JsApiModuleEx.INSTANCE.getAll();
        // With a null or empty registry the bridge is still exposed, just without modules.
        if (ms != null && ms.size() > 0) {
            for (Map.Entry<String, IJsApiModule> entry : ms.entrySet()) {
                mJsInterfaceV2.addApiModule(entry.getValue());
            }
        }
        mWebView.addJavascriptInterface(mJsInterfaceV2, ANDROID_JS_INTERFACE_V_2);
    }

    protected void setWebChromeClient() {
        if (mWebView == null) {
            return;
        }

        if (mChromeClient == null) {
            mChromeClient = new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (mIWebViewUIClient != null) {
                        mIWebViewUIClient.onReceivedTitle(view, title);
                    }
                    super.onReceivedTitle(view, title);
                }
            };
        }

        mWebView.setWebChromeClient(mChromeClient);
    }

    protected void setWebViewClient() {
        if (mWebView == null) {
            return;
        }
        if (mWebViewClient == null) {
            mWebViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Lifts the network-image block set in loadUrlInner, ends any refresh
                    // animation and attaches the download listener again after pull refresh
                    // cleared it.
                    if (mIWebViewUIClient != null) {
                        mIWebViewUIClient.onPageFinished(view, url);
                    }
                    super.onPageFinished(view, url);
                    if (mWebView != null) {
                        mWebView.getSettings().setBlockNetworkImage(false);
                    }

                    if (mPtrWebView != null) {
                        mPtrWebView.onRefreshComplete();
                    }
                    setDownLoadListener();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The host client sees the URL first; a true result stops all handling here.
                    boolean handle = mIWebViewUIClient != null && mIWebViewUIClient.shouldOverrideUrlLoading(view, url);
                    if (handle) {
                        return true;
                    }

                    // lanrotec:// 协议交给系统跳转处理
                    if (url.startsWith("lanrotec://")) {
                        // This scheme is sent to the system as an ACTION_VIEW intent and is never
                        // loaded in the WebView.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getActivity().startActivity(intent);
                        return true;
                    }
                    // The URL is recorded before loading so that refresh and recovery target the
                    // new page.
                    if (!StringUtil.isNullOrEmpty(url) && url.startsWith("http")) {
                        mCurrentUrl = url;
                    }
                    if (view != null) {
                        if (!StringUtil.isNullOrEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                            view.loadUrl(url);
                            return true;
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (mIWebViewUIClient != null) {
                        mIWebViewUIClient.onPageStarted(view, url, favicon);
                    }
                    super.onPageStarted(view, url, favicon);

                    if (url != null && !url.contains("file://")) {
                        mCurrentUrl = url;
                    }
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

                    // Claims the back key so the WebView does not handle it itself.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return super.shouldOverrideKeyEvent(view, event);
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    // After the render process dies, the old WebView is destroyed and a new one is
                    // placed in the wrapper; the setup chain from onActivityCreated then runs
                    // again and mCurrentUrl is loaded. Returning true reports the crash as
                    // handled.
                    mWebView.destroy();
                    mWebView = new WebView(getContext());
                    mPtrWebView.setRefreshableView(mWebView);
                    applyWebViewFeature();
                    setJsModuleApi();
                    setWebViewClient();
                    setWebChromeClient();
                    mWebView.loadUrl(mCurrentUrl);
                    return true;
                }
            };
        }
        mWebView.setWebViewClient(mWebViewClient);

    }

    /**
     * Downloads are handed to any activity that can view the URL; if none resolves, a failure
     * toast is shown, and with no attached activity nothing happens.
     */
    protected void setDownLoadListener() {
        if (mWebView == null) {
            return;
        }
        if (mDownloadListener == null) {

            mDownloadListener = new
                    DownloadListener() {
                        @Override
                        public void onDownloadStart(String url, String userAgent,
                                                    String contentDisposition, String mimetype, long contentLength) {
                            KLog.b(TAG, "url=" + url);
                            KLog.b(TAG, "userAgent=" + userAgent);
                            KLog.b(TAG, "contentDisposition=" + contentDisposition);
                            KLog.b(TAG, "mimetype=" + mimetype);
                            KLog.b(TAG, "contentLength=" + contentLength);

                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if (getActivity() != null) {
                                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                    startActivity(intent);
                                } else {
                                    KLog.b(TAG, "can not found activity by this intent:" + intent);
                                    Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
        }

        mWebView.setDownloadListener(mDownloadListener);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applyWebViewFeature() {
        if (mWebView == null) {
            KLog.d(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }
        // 透明背景
        if (mWebViewFeature.isSupportFeature(16)) {
            mWebView.setBackgroundColor(0); // 0 设置WebView的背景色为透明色
            if (mWebView.getBackground() != null) {
                mWebView.getBackground().setAlpha(0);
            }
        }
        // If adding JsOperation throws, JavaScript is not enabled either; the error is logged and
        // the remaining settings are still applied.
        try {
            mWebView.addJavascriptInterface(new JsOperation(getActivity()), JS_OPERATION_YY_CLIENT);
            mWebView.getSettings().setJavaScriptEnabled(true);
        } catch (Throwable e) {
            KLog.b(TAG, "", e);
        }

        // 使用缓存
        if (this.mWebViewFeature.isSupportFeature(2)) {
            if (Build.VERSION.SDK_INT >= 11) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // 清除表单数据
        if (this.mWebViewFeature.isSupportFeature(4)) {
            mWebView.clearFormData();
        }
        // 清除历史记录
        if (this.mWebViewFeature.isSupportFeature(8)) {
            mWebView.clearHistory();
        }
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Appends a fixed suffix to the WebView's existing user agent string.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + "; lanrotec");
    }

    private void loadUrlInner(String url) {
        if (mWebView == null) {
            return;
        }
        mCurrentUrl = url;
        mWebView.getSettings().setBlockNetworkImage(true);
        boolean samePage = false;
        if (mWebView.getUrl() != null) {
            samePage = mCurrentUrl.equals(mWebView.getUrl()) || mWebView.getUrl().equals(mCurrentUrl + "#/");
        }
        if (samePage) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(url);
        }
    }

    final String getCurrentUrl() {
        return mCurrentUrl;
    }

    /**
     * Exposed to page scripts; its one callable method finishes the activity captured when
     * applyWebViewFeature ran.
     */
    class JsOperation {
        Activity mActivity;

        JsOperation(Activity ctx) {
            mActivity = ctx;

        }

        /**
         * 关闭当前activity
         */
        @JavascriptInterface
        public void finishActivity() {
            mActivity.finish();
        }
    }
}
