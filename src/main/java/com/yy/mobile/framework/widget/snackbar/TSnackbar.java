/*
 * make fixes the host once through findParent. show adds the content to that host with top or
 * bottom gravity, slides it in after its first layout, and posts the dismiss timer on a
 * main-looper Handler. dismiss drops that timer and removes the content. isShown only checks
 * whether the content's parent is still the host, so a second show or a second dismiss does
 * nothing more.
 */
package com.yy.mobile.framework.widget.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * A snackbar whose content is any view: it is laid over the anchor's nearest frame-like parent
 * (a CoordinatorLayout or FrameLayout, else the window content), slides in from the top or the
 * bottom and goes away after its duration.
 */
public class TSnackbar {

    public static final int FROM_TOP_TO_BOTTOM = 0;
    public static final int FROM_BOTTOM_TO_TOP = 1;

    private static final long ANIMATION_MS = 250;

    private final ViewGroup mParent;
    private final View mContent;
    private final int mDirection;
    private final int mDuration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks in dismiss finds the one show
     * posted.
     */
    private final Runnable mDismissRunnable = this::dismiss;

    private TSnackbar(ViewGroup parent, View content, int direction, int duration) {
        mParent = parent;
        mContent = content;
        mDirection = direction;
        mDuration = duration;
    }

    public static TSnackbar make(View anchor, View content, int direction, int durationMs) {
        return new TSnackbar(findParent(anchor), content, direction, durationMs);
    }

    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        while (view != null) {
            // The anchor itself is tested first, and a CoordinatorLayout is matched by class-name
            // suffix. Each FrameLayout met replaces fallback, so if neither the content view nor a
            // CoordinatorLayout is found, the walk yields the highest FrameLayout, or null.
            if (view instanceof FrameLayout || view.getClass().getName().endsWith("CoordinatorLayout")) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                }
                fallback = (ViewGroup) view;
                if (view.getClass().getName().endsWith("CoordinatorLayout")) {
                    return fallback;
                }
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public TSnackbar show() {
        if (mParent == null || isShown()) {
            return this;
        }
        // A view can have only one parent, so the content is detached from any earlier one before
        // it is added.
        if (mContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContent.getParent()).removeView(mContent);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                mDirection == FROM_TOP_TO_BOTTOM ? Gravity.TOP : Gravity.BOTTOM);
        mParent.addView(mContent, lp);
        // Posted so that the height has been measured. A 120px bar shown from the top starts at
        // -120 and slides to 0.
        mContent.post(() -> {
            int height = mContent.getHeight();
            mContent.setTranslationY(mDirection == FROM_TOP_TO_BOTTOM ? -height : height);
            mContent.animate().translationY(0).setDuration(ANIMATION_MS).start();
        });
        // The duration counts from show, so it includes the 250ms slide-in.
        mHandler.postDelayed(mDismissRunnable, mDuration);
        return this;
    }

    public boolean isShown() {
        return mContent.getParent() == mParent && mParent != null;
    }

    public void dismiss() {
        mHandler.removeCallbacks(mDismissRunnable);
        if (isShown()) {
            // Stops a slide-in that is still running when dismiss comes early.
            mContent.animate().cancel();
            mParent.removeView(mContent);
        }
    }
}
