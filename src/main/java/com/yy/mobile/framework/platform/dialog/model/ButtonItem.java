package com.yy.mobile.framework.platform.dialog.model;

/**
 * One row of a CommonPopupDialog: its text and what a tap does (null: the tap only closes).
 */
public class ButtonItem {

    public String text;
    public OnClickListener listener;

    public ButtonItem(String text, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
