/*
 * Loads font files from the app assets into Typeface objects and keeps each one in a static map
 * keyed by asset name, so each font is read from assets once.
 */
package com.yy.mobile.framework.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

import tv.athena.util.RuntimeInfo;

public class TypeFaceUtils {

    public static final String DINCond_Black = "DINCond-Black.otf";

    private static HashMap<String, Typeface> mFontCache = new HashMap<>();

    public static Typeface get(String fontName) {
        Typeface fontFace = mFontCache.get(fontName);
        if (fontFace == null) {
            try {
                Context context = RuntimeInfo.appContext;
                fontFace = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load returns null and is not cached, so the next call tries again.
                return null;
            }
            mFontCache.put(fontName, fontFace);
        }
        return fontFace;
    }

}
