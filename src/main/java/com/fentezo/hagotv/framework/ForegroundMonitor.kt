/*
 * Detects app-wide moves between foreground and background from activity starts and stops, and
 * posts a BooleanFlag on the event bus: true when the app comes forward, false when it goes back.
 * init must run first to register the callbacks. Both callbacks share isForeground, which is true
 * while the app is treated as backgrounded. Both rely on isBackgroundRunning for the process
 * check.
 */
package com.fentezo.hagotv.framework

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import android.app.KeyguardManager
import android.os.Bundle
import com.fentezo.hagotv.framework.flag.BooleanFlag

object ForegroundMonitor {
    private val TAG = "ForeBackground"
    /**
     * Starts true so the first activity start after launch posts BooleanFlag(true).
     */
    private var isForeground = true

    /**
     * Registers the callbacks with application, so its activities' starts and stops are watched.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(mActivityCallBack)
    }

    private val mActivityCallBack: Application.ActivityLifecycleCallbacks by lazy {
        object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity?) {
                // After going home the flag is true. The next start that finds the process
                // foreground clears it and posts true once, and later starts post nothing.
                if (activity != null && isForeground && !isBackgroundRunning(activity)) {
                    isForeground = false
                    tv.athena.klog.api.KLog.i(TAG,"on ActivityStarted, App background -> foreground ${activity.javaClass.simpleName}")
                    tv.athena.core.event.EventBus.post(BooleanFlag(true))
                }
            }

            override fun onActivityResumed(activity: Activity?) {

            }

            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityStopped(activity: Activity?) {
                if (null != activity) {
                    // Switching between the app's own activities usually leaves the process
                    // visible, so nothing is posted and the flag stays false.
                    val isBackground = isBackgroundRunning(activity)
                    if (!isForeground && isBackground) {
                        tv.athena.klog.api.KLog.i(TAG,"onActivityStopped App foreground -> background ${activity.javaClass.simpleName}")
                        tv.athena.core.event.EventBus.post(BooleanFlag(false))
                    }
                    isForeground = isBackground
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }
        }
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    fun isBackgroundRunning(activity: Activity): Boolean {
        try {
            val processName = activity.packageName
            val activityManager = activity.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
            val keyguardManager = activity.getSystemService(Activity.KEYGUARD_SERVICE) as KeyguardManager
            if (null == activityManager) return false
            val runningAppProcesses = activityManager.runningAppProcesses ?: return false
            for (appProcess in runningAppProcesses) {
                if (appProcess.processName.equals(processName, ignoreCase = true)) {
                    // Only foreground or visible importance counts as foreground, and a locked
                    // screen counts as background regardless of importance.
                    val isBack = appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    val isLockedState = keyguardManager.inKeyguardRestrictedInputMode()
                    return isBack || isLockedState
                }
            }
        } catch (e: Exception) {
            tv.athena.klog.api.KLog.e(TAG,"isBackgroundRunning error", e)
        }
        // No matching process, a null process list or any caught exception all report the app as
        // not in background.
        return false
    }
}
