/*
 * Defines the string keys used to pass options to a webview screen, plus the allowed values of the
 * back-style key. The options include its URL, title, refresh behaviour on return,
 * pull-to-refresh, the title bar and the back-navigation strategy. Several keys document their
 * values as booleans, but nothing here checks them. Each key must therefore match the exact
 * spelling its reader uses.
 */
package com.yy.mobile.framework.webview.model;

/**
 * WebView参数
 */
public class WebViewParam {
    /** webview访问地址 */
    public static final String WEB_URL = "yyweburl";
    /** webview title */
    public static final String WEB_TITLE = "yywebtitle";
    /** webview显示完整页面 */
    public static final String FULL_SCREEN = "full_screen";
    /**
     * 是否需要页面反馈，其值为一个boolean类型的数据。
     */
    public static final String USE_PAGE_FEEDBACK = "usefeedback";

    /**
     * 在点击返回键时，是否要刷新整个页面。
     * 该值为一个boolean类型的值，表示需要刷新还是不需要刷新。
     */
    public static final String RETURN_REFRESH = "return_refresh";
    /**
     * 是否禁用下拉刷新
     */
    public static final String DISABLE_REFRESH = "disableRefresh";
    /**
     * 在点击返回键时，是否要局部刷新页面。
     * 该值为一个boolean类型的值，表示需要刷新还是不需要刷新。
     */
    public static final String RETURN_REFRESHPART = "return_refresh_part";

    /**
     * 网页标题栏开关。
     * 该值为一个boolean类型的值，表示需要显示还是不显示。
     */
    public static final String USE_PAGE_TITLE = "usepagetitle";
    /**
     *  android记录H5退出策略 进行退出
     *  */
    public static final String WEB_PAGE_BACK_STYLE = "web_page_back_style";
    /**
     * Values for WEB_PAGE_BACK_STYLE, which chooses how leaving the page is handled; only these
     * four strings are defined here.
     */
    public static final String BACK_STYLE_SELF = "self";
    public static final String BACK_STYLE_HISTORY = "history";
    public static final String BACK_STYLE_EXIT = "exit";
    public static final String BACK_STYLE_LAYER = "layer";
    /**
     * webviewFeature的key
     */
    public static final String WEBVIEW_FEATURE = "webviewFeature";

    /**
     * 标识是否从绑定手机页面打开WebView，
     * 其值为一个boolean类型的数据。
     */
    public static final String IS_FROM_BIND_PHONE = "isFromBindPhone";
}
