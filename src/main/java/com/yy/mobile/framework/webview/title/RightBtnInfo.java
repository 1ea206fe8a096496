package com.yy.mobile.framework.webview.title;

/**
 * The title bar's right button: an image address, else a text in a colour.
 */
public class RightBtnInfo {
    public String img;
    public String title;
    public int color;
}
