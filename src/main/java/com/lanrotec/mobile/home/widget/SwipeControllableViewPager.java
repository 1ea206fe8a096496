/*
 * A ViewPager whose paging by touch can be switched on or off, and is off by default. While it is
 * off, both touch hooks return false. Touches are then neither intercepted from children nor
 * consumed by the pager. While it is on, extra-finger down and up events are swallowed. Exceptions
 * thrown by ViewPager's own handling are logged and reported as unhandled.
 */
package com.lanrotec.mobile.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import tv.athena.klog.api.KLog;

public class SwipeControllableViewPager extends ViewPager {
    private static final String TAG = "SwipeControllableViewPager";
    /**
     * Starts false, so a freshly built pager ignores swipes until setSwipeEnabled(true) is called.
     */
    private boolean swipeEnabled = false;

    public SwipeControllableViewPager(Context context) {
        this(context,null);
    }

    public SwipeControllableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        KLog.i(TAG, "setSwipeEnabled =" + swipeEnabled);
        this.swipeEnabled = swipeEnabled;
    }

    public boolean getSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            // Returning false lets the touch go on to the child pages.
            return swipeEnabled;
        }

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            KLog.e(TAG, "onInterceptTouchEvent error", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return swipeEnabled;
        }

        // pointer down/up events are consumed without passing them to ViewPager
        if ((ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) || (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP)) {
            // Reports these events as handled, so extra fingers cannot disturb a drag that is
            // already running.
            return true;
        } else {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                KLog.e(TAG, "onTouchEvent error", e);
                return false;
            }
        }
    }
}
