/*
 * Starts JsSupportWebActivity with extras whose keys match those that initWebViewParam reads. Each
 * overload first rewrites the URL with HttpsParser.convertToHttps. The overloads differ only in
 * which extras they put, such as title, feature, refresh, feedback, back style, full screen or
 * result codes. Short overloads fill in defaults and delegate to fuller ones. A null context is
 * logged and ignored, and only the variant that takes a request code uses startActivityForResult.
 */
package com.yy.mobile.framework.webview;

import android.app.Activity;
import android.content.Intent;

import com.yy.mobile.framework.platform.dialog.spannable.HttpsParser;

import tv.athena.klog.api.KLog;

public class WebNavigationUtils {
    private static final String TAG = "WebNavigationUtils";

    public static void toJSSupportedWebView(Activity context, String url) {
        // Uses feature 3 and leaves pull refresh on.
        toJSSupportedWebView(context, url, 3, false);
    }

    /**
     * 跳转到支持js的webview
     *
     * @param returnRefresh 0：不刷新  1：刷新
     */
    public static void toJSSupportedWebView(Activity context, String url,
                                            int requestCode, int returnRefresh, int returnRefreshPart) {
        // Passes feature 3 and refresh on to the overload that starts for a result.
        toJSSupportedWebView(context, url, 3, false, requestCode, returnRefresh, returnRefreshPart);
    }

    public static void toJSSupportedWebView(Activity context, String url, String tile) {
        // Passes false for usepagetitle, so page titles do not replace the given title.
        toJSSupportedWebView(context, url, tile, false, false);
    }

    public static void toJSSupportedWebView(Activity context, String url, boolean disableRefresh) {
        toJSSupportedWebView(context, url, 3, disableRefresh);
    }

    /**
     * using this function will show a progressbar when the page start load, close when load finish
     */
    public static void toJSSupportedWebView(Activity context, String url, String tile, boolean disableRefresh) {
        // usepagetitle is not put here, so the activity's default of true lets page titles
        // override tile.
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent i = new Intent();
        i.setClass(context, JsSupportWebActivity.class);
        // The URL is converted before it is stored in the intent.
        url = HttpsParser.convertToHttps(url);
        i.putExtra("yyweburl", url);
        i.putExtra("yywebtitle", tile);
        i.putExtra("webviewFeature", 3);
        // The extra is put only when true; when it is absent the activity reads null and keeps
        // refresh on.
        if (disableRefresh) {
            i.putExtra("disableRefresh", "disableRefresh");
        }
        context.startActivity(i);
    }

    /**
     * @param usePagePileTile 支持从外部传入强制使用tile的渠道
     */
    public static void toJSSupportedWebView(Activity context, String url, String tile, boolean usePagePileTile, boolean disableRefresh) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent i = new Intent();
        i.setClass(context, JsSupportWebActivity.class);
        url = HttpsParser.convertToHttps(url);
        i.putExtra("yyweburl", url);
        i.putExtra("yywebtitle", tile);
        i.putExtra("usepagetitle", usePagePileTile);
        i.putExtra("webviewFeature", 3);
        if (disableRefresh) {
            i.putExtra("disableRefresh", "disableRefresh");
        }
        context.startActivity(i);
    }

    /**
     * using this function will show a progressbar when the page start load, close when load finish
     */
    public static void toJSSupportedWebView(Activity context, String url, int bfeature, boolean disableRefresh) {
        // Adds false for page feedback.
        toJSSupportedWebView(context, url, bfeature, disableRefresh, false);
    }

    public static void toJSSupportedWebView(Activity context, String url, int bfeature, boolean disableRefresh, boolean usePageFeedback) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent i = new Intent();
        i.setClass(context, JsSupportWebActivity.class);
        url = HttpsParser.convertToHttps(url);
        i.putExtra("yyweburl", url);
        i.putExtra("webviewFeature", bfeature);
        if (disableRefresh) {
            i.putExtra("disableRefresh", "disableRefresh");
        }
        // The activity reads false when the extra is absent, so the extra is put only for true.
        if (usePageFeedback) {
            i.putExtra("usefeedback", true);
        }
        context.startActivity(i);
    }

    /**
     * 打开页面并传入返回时的刷新参数
     *
     * @param returnRefresh 0:不刷新 1:刷新
     */
    public static void toJSSupportedWebView(Activity context, String url,
         int bfeature, boolean disableRefresh, int requestCode, int returnRefresh, int returnRefreshPart) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent i = new Intent();
        i.setClass(context, JsSupportWebActivity.class);
        url = HttpsParser.convertToHttps(url);
        i.putExtra("yyweburl", url);
        i.putExtra("webviewFeature", bfeature);
        // A value of 1 makes the activity set RESULT_OK, which the caller receives with
        // requestCode.
        i.putExtra("return_refresh", returnRefresh);
        i.putExtra("return_refresh_part", returnRefreshPart);
        if (disableRefresh) {
            i.putExtra("disableRefresh", "disableRefresh");
        }
        context.startActivityForResult(i, requestCode);
    }

    /**
     * 在站点没有指定返回方式时，使用默认返回方式。
     */
    public static void toJSSupportedWebView(Activity context, String url, int bfeature, boolean disableRefresh, String defPageBackStyle) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent i = new Intent();
        i.setClass(context, JsSupportWebActivity.class);
        url = HttpsParser.convertToHttps(url);
        i.putExtra("yyweburl", url);
        i.putExtra("webviewFeature", bfeature);
        if (disableRefresh) {
            i.putExtra("disableRefresh", "disableRefresh");
        }
        // Only history is forwarded; with the extra absent, the activity falls back to history as
        // well.
        if (defPageBackStyle != null && defPageBackStyle.equals("history")) {
            i.putExtra("web_page_back_style", "history");
        }
        context.startActivity(i);
    }

    /**
     * 全屏打开页面
     */
    public static void toJSSupportedWebViewFullScreen(Activity context, String url) {
        if (context == null) {
            KLog.error("toJSSupportedWebView", "context is null");
            return;
        }
        Intent i = new Intent();
        i.setClass(context, JsSupportWebActivity.class);
        url = HttpsParser.convertToHttps(url);
        i.putExtra("yyweburl", url);
        i.putExtra("webviewFeature", 3);
        // In full screen the content is no longer placed below the title, and the title's divider
        // is hidden.
        i.putExtra("full_screen", true);
        context.startActivity(i);
    }
}
