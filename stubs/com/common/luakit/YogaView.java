/*
 * Plain stand-in for luakit's YogaView (a view whose children a Lua script lays out with Yoga,
 * native, not served). No Lua runs here: render finds no layout script and answers -1, so the
 * view stays empty; the other calls keep what they are given.
 */
package com.common.luakit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YogaView extends FrameLayout {
    private long selfPointer = -1;

    public YogaView(Context context) {
        super(context);
    }

    public YogaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() {
    }

    public long render(String layoutName) {
        return -1;
    }

    public void setSelfPointer(long pointer) {
        selfPointer = pointer;
    }

    public long getSelfPointer() {
        return selfPointer;
    }

    public void calculateLayout() {
    }

    public void inflate() {
    }

    public void releaseNativeMemory() {
        selfPointer = -1;
    }
}
