package com.common.luakit.utils;

import com.lanrotec.mobile.framework.util.DensityUtil;

import tv.athena.util.RuntimeInfo;

/**
 * Yoga lengths: dp from the Lua layouts to pixels and back.
 */
public final class DimensUtils {
    private DimensUtils() {
    }

    public static float dp2px(float dp) {
        return DensityUtil.dpToPx(dp);
    }

    public static float px2dp(float px) {
        return px / RuntimeInfo.getContext().getResources().getDisplayMetrics().density;
    }
}
