/*
 * Integer codes for the kinds of view that can be built, numbered consecutively from 0 for a
 * container through 8 for any other kind.
 */
package com.common.luakit.constant;

public class ViewType {
    public static final int VIEW_TYPE_CONTAINER = 0;
    public static final int VIEW_TYPE_IMAGE = 1;
    public static final int VIEW_TYPE_TEXT = 2;
    public static final int VIEW_TYPE_BUTTON = 3;
    public static final int VIEW_TYPE_SVGA = 4;
    public static final int VIEW_TYPE_LIST = 5;
    public static final int VIEW_TYPE_COLLECTIONVIEW = 6;
    public static final int VIEW_TYPE_SCROLLVIEW = 7;
    public static final int VIEW_TYPE_OTHER = 8;
}
