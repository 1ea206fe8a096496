/*
 * Estimates how wide a string renders, in dp, by measuring it with the paint of a throwaway text
 * view set to the requested size and optional font.
 */
package com.common.luakit.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import tv.athena.klog.api.KLog;
import tv.athena.util.RuntimeInfo;

public class TextViewUtils {
    private static final String TAG = "TextViewUtils";

    public static float calculatorWidthOfTextView(String text, float fontSize, float height, String fontName) {
        // A new view is built on each call, so size or typeface changes never leak between
        // measurements.
        TextView textView = new TextView(RuntimeInfo.sAppContext);
        textView.setTextSize(fontSize);
        // A null or empty font name skips loading and measures with the default typeface.
        if (!TextUtils.isEmpty(fontName)) {
            try {
                // Font files live in the app's private data directory
                String fontPath = "/data/data/com.example.chatapp/app_data/" + fontName;
            LogUtil.i("path log, font path: ", fontPath);
                textView.setTypeface(Typeface.createFromFile(fontPath));
            } catch (Exception e) {
            LogUtil.i("can not find font name: ", fontName);
                e.printStackTrace();
            }
        }

        TextPaint paint = textView.getPaint();
        float width = paint.measureText(text);
        KLog.d("calculatorWidthOfTextView", "text: " + text + "width: " + width);
        // The pixel width is converted to dp and padded by one, so a measured 100 px returns
        // px2dp(100) plus 1.
        return DimensUtils.px2dp(width) + 1;
    }

    public static float calculatorHeightOfTextView(String context, float width, float height, String fontName) {
        return 0;
    }
}
