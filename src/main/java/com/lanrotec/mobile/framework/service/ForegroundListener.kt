package com.lanrotec.mobile.framework.service

/**
 * callback interface when activities going to foreground/background
 */
interface ForegroundListener {
    /**
     * called when the first counted activity starts
     */
    fun onForeground();

    /**
     * called when the last counted activity stops
     */
    fun onBackground();
}
