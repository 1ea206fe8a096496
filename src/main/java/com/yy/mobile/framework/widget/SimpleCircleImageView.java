/*
 * Clips the ImageView's normal drawing to a circle centred in the view, with a radius of half its
 * shorter side, and rebuilds that circle on every onDraw.
 */
package com.yy.mobile.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle that fits it.
 */
public class SimpleCircleImageView extends ImageView {

    private final Path mClip = new Path();

    public SimpleCircleImageView(Context context) {
        super(context);
    }

    public SimpleCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // For a 200x100 view the centre is (100, 50) and the radius is 50.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save and restore pair keeps the clip from affecting anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
