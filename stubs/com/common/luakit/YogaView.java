/*
 * Plain stand-in for luakit's YogaView (a view whose children a Lua script lays out with Yoga,
 * native, not served). render finds the layout's script among the plugins' Lua scripts and answers
 * a pointer to the page (-1 when there is none); no Lua runs here, so no child view is made; the
 * other calls keep what they are given.
 */
package com.common.luakit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

public class YogaView extends FrameLayout {
    private static long pages;
    private long selfPointer = -1;
    private String layout;
    private boolean inflated;

    public YogaView(Context context) {
        super(context);
    }

    public YogaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void prepare() {
    }

    public long render(String layoutName) {
        File dir = LuaHelper.scriptDir();
        if (dir == null || !new File(dir, layoutName + ".lua").isFile()) return -1;
        layout = layoutName;
        return ++pages;
    }

    /** The layout whose script render found, or null. */
    public String getLayout() {
        return layout;
    }

    public boolean isInflated() {
        return inflated;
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
        inflated = selfPointer != -1;
    }

    public void releaseNativeMemory() {
        selfPointer = -1;
        inflated = false;
    }
}
