/*
 * Holds a set of webview feature flags as a bitmask. Each constant is a distinct power of two, so
 * features combine with OR and are tested with AND. A new instance starts with JS support and
 * caching on. The int constructor and setFeatureValue replace the whole mask, while
 * addFeatureValue only adds bits.
 */
package com.yy.mobile.framework.webview.model;

/**
 * webview需要支持的功能。
 */
public class WebViewFeature {
    /**
     * 默认支持js。
     */
    public static final int FEATURE_SUPPORT_JS = 1;
    /**
     * 支持h5缓存。
     */
    public static final int FEATURE_ENABLE_CACHE = 2;
    /**
     * 清除表单数据(webview.clearFormData)。
     */
    public static final int FEATURE_CLEAR_FORM_DATA = 4;
    /**
     * 清除history(webview.clearHistory)。
     */
    public static final int FEATURE_CLEAR_HISTORY = 8;
    /**
     * 支持透明属性
     */
    public static final int FEATURE_IS_TRAN = 16;

    private int currentFeatures = FEATURE_SUPPORT_JS | FEATURE_ENABLE_CACHE;

    public WebViewFeature() {
    }

    public WebViewFeature(int features) {
        this.currentFeatures = features;
    }

    public int getFeatureValue() {
        return currentFeatures;
    }

    public void setFeatureValue(int features) {
        currentFeatures = features;
    }

    public void addFeatureValue(int feature) {
        currentFeatures |= feature;
    }

    /**
     * Returns true only when every bit of the argument is set: passing 3 needs both JS and cache,
     * and passing 0 always returns true.
     */
    public boolean isSupportFeature(int feature) {
        return (currentFeatures & feature) == feature;
    }
}
