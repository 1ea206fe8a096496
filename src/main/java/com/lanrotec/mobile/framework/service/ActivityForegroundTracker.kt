package com.lanrotec.mobile.framework.service

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle

/**
 * This class is used to tack activity's foreground state
 */
class ActivityForegroundTracker(private val application: Application) {

    /**
     * This callback interface is used to receive foreground/background
     *
     */
    private var observer: ForegroundListener? = null;

    /**
     * the counter of started activities
     */
    private var startedCount : Int = 0;

    /**
     * the screens that may open home, which are counted neither at start nor at stop
     */
    private val entryScreens = setOf(
        "com.lanrotec.mobile.app.splash.SplashActivity",
        "com.lanrotec.mobile.login.activity.LoginActivity",
        "com.fentezo.lanrotec.settings.ui.ConfirmInfoActivity")

    /**
     * Factory only; the tracker does nothing until setObserver registers the callbacks.
     */
    companion object {
        fun create(application: Application) :ActivityForegroundTracker{
            return ActivityForegroundTracker(application);
        }
    }

    /**
     * lazy intialization of lifecycle callbacks
     */
    private val lifecycleCallbacks: ActivityLifecycleCallbacks by lazy {
        // Lazy, so registering and unregistering always use the same callbacks instance.
        createCallbacks()
    }

    /**
     * set the foreground observer
     */
    fun setObserver(observer : ForegroundListener){
        this.observer = observer;
        // Registration happens here, so a tracker with no observer never counts activities.
        startTracking();
    }

    /**
     * stop to tack activity foregound state change
     */
    fun stopTracking(){
        // The started count is not reset here, so a later setObserver continues from the old
        // count.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * dispatch event about application going to background or foreground
     */
    private fun dispatchState(foreground: Boolean){
        if(foreground){
            observer?.onForeground();
        } else {
            observer?.onBackground();
        }
    }

    /**
     * start to track activity foreground state change
     */
    private fun startTracking(){
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * the create  implemented event callbacks
     */
    private fun createCallbacks() : ActivityLifecycleCallbacks{
        return object : ActivityLifecycleCallbacks{
            override fun onActivityPaused(activity: Activity?) {

            }

            override fun onActivityResumed(activity: Activity?) {

            }

            override fun onActivityStarted(activity: Activity?) {
                // the entry screens are not counted when started either (see onActivityStopped)
                if (activity?.javaClass?.name in entryScreens) return
                if(startedCount == 0){
                    // an activity started, period from backgound to foreground
                    dispatchState(true);
                }
                startedCount++;
            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

            }

            /**
             * The listed entry screens are not counted: the tracker starts in HomeActivity.onCreate
             * while the screen that opened home is still started, so its stop must not lower the
             * count that its start never raised.
             */
            override fun onActivityStopped(activity: Activity?) {
                // the entry screens are not counted when stopped
                if (activity?.javaClass?.name in entryScreens) return
                startedCount--;
                if(startedCount == 0){
                    // no activity alive, period from foreground to background
                    dispatchState(false);
                }
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

            }

        }
    }

}
