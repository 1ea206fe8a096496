/*
 * Draws circles centred in the view that grow from initialRadius to maxRadius while fading out.
 * start() adds a ripple at once and re-posts waveLoop every speed ms to add more. It also
 * schedules stop() after totalDuration. Each Ripple derives its radius and alpha from the time
 * elapsed since it was created. onDraw paints the live ripples, drops the expired ones and keeps
 * redrawing until the list is empty.
 */
package com.lanrotec.mobile.chatroom.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lanrotec.mobile.chatroom.R;
import com.lanrotec.mobile.framework.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {
    private int duration = 750;//单个声波完成一次变大变小消失的时间周期
    private int totalDuration = 1200;//执行多久
    private boolean running;
    /**
     * Milliseconds between new ripples; addRipple also enforces it as a minimum gap.
     */
    private int speed = 300;
    private float initialRadius;
    private float maxRadius;
    /**
     * Used only when no explicit maximum radius exists. Example: a 400x300 view gives 300 * 0.85 /
     * 2 = 127.5px.
     */
    private float maxRadiusRate = 0.85f;
    /**
     * True when maxRadius comes from a non-zero attribute or from setMaxRadius, which stops
     * onSizeChanged from overwriting it.
     */
    private boolean hasMaxRadius ;
    private long lastWaveTime;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Interpolator interpolator = new LinearInterpolator();

    private List<Ripple> ripples = new ArrayList<>();

    public WaveView(Context context) {
        super(context);
    }
    /**
     * 是一个波纹的实体类，里面包含各种属性和计算属性的方法
     */
    private class Ripple {

        private long startTime;

        Ripple() {
            startTime = System.currentTimeMillis();
        }

        int getAlpha() {
            // With the linear interpolator, a ripple halfway to maxRadius gets (int)(255 - 127.5)
            // = 127. The interpolator is applied here on top of the one inside getRadius.
            float normalization = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (255 - interpolator.getInterpolation(normalization) * 255);
        }

        float getRadius() {
            // Progress is not clamped, so it exceeds 1 after duration ms; onDraw removes such
            // ripples before drawing them. Example: initialRadius 90px, maxRadius 150px and 375 ms
            // into a 750 ms duration give 0.5, so the radius is 120px.
            float normalization = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return initialRadius + interpolator.getInterpolation(normalization) * (maxRadius - initialRadius);
        }


    }

    private Runnable waveLoop = new Runnable() {
        @Override
        public void run() {
            // The loop re-posts itself only while running is set, so stop() ends the chain at its
            // next tick.
            if (running) {
                addRipple();
                postDelayed(waveLoop, speed);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.WaveView);
        paint.setColor(a.getColor(R.styleable.WaveView_paintColor,ContextCompat.getColor(context,R.color.primary6)));
        initialRadius = DensityUtil.dp2px(a.getFloat(R.styleable.WaveView_initialRadius,31));
        // An attribute value of 0 means the maximum radius is derived from the view size in
        // onSizeChanged. Attribute radii are given in dp and converted here, while the setters
        // take pixels.
        maxRadius = DensityUtil.dp2px(a.getFloat(R.styleable.WaveView_maxRadius,0));
        speed = a.getInt(R.styleable.WaveView_speed,300);
        totalDuration = a.getInt(R.styleable.WaveView_totalDuration,1200);
        duration = a.getInt(R.styleable.WaveView_singleDuration,750);
        a.recycle();
        if(maxRadius != 0){
            this.hasMaxRadius = true;
        }else {
            this.hasMaxRadius = false;
        }
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!hasMaxRadius) {
            // Recomputed on every size change unless a maximum radius was fixed explicitly.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void start() {
        if (!running) {
            running = true;
            // Calling run directly makes the first ripple appear immediately instead of after
            // speed ms.
            waveLoop.run();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            },totalDuration);
        }
    }

    /**
     * Only stops new ripples; existing ones still animate out through onDraw.
     */
    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> iterator = ripples.iterator();
        while (iterator.hasNext()) {
            Ripple ripple = iterator.next();
            float radius = ripple.getRadius();
            // Expiry is judged by elapsed time, not by radius. Removal goes through the iterator
            // so the list can shrink while it is being walked.
            if (System.currentTimeMillis() - ripple.startTime < duration) {
                paint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }
        if (ripples.size() > 0) {
            // Schedules the next frame about every 10 ms while any ripple remains. Once the list
            // empties, redrawing stops until addRipple invalidates again.
            postInvalidateDelayed(10);
        }
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.hasMaxRadius = true;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    private void addRipple() {
        long now = System.currentTimeMillis();
        // Skips a call that comes less than speed ms after the previous ripple.
        if (now - lastWaveTime < speed) {
            return;
        }
        Ripple ripple = new Ripple();
        ripples.add(ripple);
        // Restarts the onDraw cycle, which may have gone idle after the last ripple expired.
        invalidate();
        lastWaveTime = now;

    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // A null interpolator falls back to linear, so getRadius and getAlpha always have one to
        // call.
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }
}
