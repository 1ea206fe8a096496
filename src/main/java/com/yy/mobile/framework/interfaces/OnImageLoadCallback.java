package com.yy.mobile.framework.interfaces;

/**
 * Image Load Callback
 */
public interface OnImageLoadCallback<T> {

    /**
     * Called when image load success.
     *
     * @param obj The loaded result
     */
    void onLoadSucceeded(T obj);

    /**
     * Called when image load fail.
     */
    void onLoadFailed();
}
