package com.lanrotec.mobile.framework.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * The status bar of a screen.
 */
object StatusBarHelper {

    /**
     * The window draws the status bar's background itself (in the theme's status bar colour)
     * instead of leaving it translucent.
     */
    @JvmStatic
    fun init(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }

    /** The status bar takes this colour (an ARGB value). */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            init(activity)
            activity.window.statusBarColor = color
        }
    }

    /** The screen draws under a see-through status bar. */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity) {
        setStatusBarColor(activity, Color.TRANSPARENT)
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
