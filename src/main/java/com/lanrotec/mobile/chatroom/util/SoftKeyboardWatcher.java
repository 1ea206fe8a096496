/*
 * Detects when the soft keyboard opens or closes by listening to every global layout of a root
 * view. On each pass it measures the gap between the full root height and the visible window
 * frame. It flips its shown/hidden state only when that gap crosses 200dp. Listeners registered
 * through addListener are told of each change in registration order.
 */
package com.lanrotec.mobile.chatroom.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }

    private final List<KeyboardListener> listeners = new LinkedList<>();

    private final View rootView;
    private boolean keyboardShown;
    /** 当前的键盘目前的高度。 */
    private int keyboardHeight;

    private Context context;

    /**
     * Registers for layout callbacks at once, so the watcher is live as soon as it is built. The
     * public constructor sets context only after this returns, and onGlobalLayout needs context to
     * compute the threshold.
     */
    private SoftKeyboardWatcher(View rootView, boolean alreadyOpen) {
        this.rootView = rootView;
        keyboardShown = alreadyOpen;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
    public SoftKeyboardWatcher(View rootView, Context context){
        this(rootView,false);
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // Example: a root view of 2000px with a visible frame of 1200px gives a gap of 800px. At
        // density 3, 200dp is 600px, so the keyboard counts as shown.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        // Both tests use strict comparisons, so a gap exactly equal to 200dp changes nothing.
        // Checking the current state first means each listener hears one event per change, not one
        // per layout pass.
        if (! keyboardShown && heightDiff > dpToPixels(context,200)) { // 如果键盘的高度高于约200dp
            keyboardShown = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < dpToPixels(context,200)) {
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        // The height is stored only when the keyboard shows and is not reset when it hides.
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener listener : listeners) {
            if (listener != null) { // nullcheck paranoiac style
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) { // nullcheck paranoiac style
                listener.onKeyboardHidden();
            }
        }
    }

    private static float dpToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
