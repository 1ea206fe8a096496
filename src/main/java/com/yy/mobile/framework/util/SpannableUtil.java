/*
 * Appends text pieces to one SpannableStringBuilder, wrapping a piece in a span when one is given.
 * Calls chain, and build returns that same builder, not a copy.
 */
package com.yy.mobile.framework.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds a text piece by piece, a piece optionally carrying a span (e.g. a ClickableSpan).
 */
public class SpannableUtil {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public static SpannableUtil newInstance() {
        return new SpannableUtil();
    }

    public SpannableUtil append(CharSequence text) {
        mBuilder.append(text);
        return this;
    }

    public SpannableUtil append(CharSequence text, Object span) {
        // The span covers just the new piece: appending "ab" and then "cd" with a span marks
        // positions 2 to 4. It is exclusive at both ends, so text added next to it later does not
        // join the span.
        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return mBuilder;
    }
}
