/*
 * Contract for a view that owns a Yoga layout node and is linked to native objects through three
 * pointers: its own, its parent's and its root's.
 */
package com.common.luakit.yoganode;

import com.facebook.yoga.YogaNode;

public interface IYoga {

    void setNativePointer(long pointer, long pointerParent, long pointRoot);

    void nativeSetBackgroundColor(float r, float g, float b, float a);

    boolean isRoot();

    long getSelfPointer();

    long getParentPointer();

    long getRootPointer();

    void inflate();

    boolean setYogaProperty(int key, String valueString,
                            float percent);

    float getYogaProperty(int key, String valueString);

    YogaNode getYogaNode();
}
