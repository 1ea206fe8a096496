package com.yy.mobile.framework.platform.dialog.spannable;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Helpers for dialog texts built from HTML.
 */
public class SpannableUtils {

    /**
     * Makes the URL spans of the view's text open when tapped.
     */
    public static void setUrlSpans(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setLinksClickable(true);
    }
}
