package com.yy.mobile.framework.platform.dialog.spannable;

/**
 * Pages are opened over https: a plain http address is rewritten, anything else is left as it is.
 */
public class HttpsParser {

    private static final String HTTP = "http://";

    public static String convertToHttps(String url) {
        if (url != null && url.regionMatches(true, 0, HTTP, 0, HTTP.length())) {
            return "https://" + url.substring(HTTP.length());
        }
        return url;
    }
}
