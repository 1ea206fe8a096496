/*
 * Text view that keeps marquee scrolling alive: it reports itself focused whenever marqueeEnabled
 * is true and forwards only focus gains, so focus losses never reach TextView's own handling.
 */
package com.fentezo.hagotv.framework.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import tv.athena.klog.api.KLog;

public class MarqueeTextView extends android.support.v7.widget.AppCompatTextView {

    private boolean marqueeEnabled = true;
    private boolean touchEnabled = true;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Returning true consumes every long click, so TextView's own long-press behaviour never
        // runs.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                return true;
            }
        });
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        // Focus losses are dropped here, so the marquee keeps running when another view takes
        // focus.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // touchEnabled starts true; while it is false the view ignores touches by returning false.
        if (touchEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean isFocused() {
        return marqueeEnabled;
    }

    /**
     * Changes focusability and horizontal scrolling together with the flag that isFocused reports.
     */
    public void setMarquee(boolean marqueeEnabled) {
        this.marqueeEnabled = marqueeEnabled;
        setFocusable(marqueeEnabled);
        setFocusableInTouchMode(marqueeEnabled);
        setHorizontallyScrolling(marqueeEnabled);
    }

    @Override
    public boolean performLongClick() {
        boolean result = false;
        // Any Throwable from the superclass is logged, and the long click is then reported as
        // unhandled (false).
        try {
            result = super.performLongClick();
        } catch (Throwable e) {
            KLog.e("MarqueeTextView", "performLongClick()", e, new Object[0]);
        }
        return result;
    }
}
