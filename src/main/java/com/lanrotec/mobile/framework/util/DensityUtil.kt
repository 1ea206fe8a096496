package com.lanrotec.mobile.framework.util

import android.content.res.Resources
import android.util.TypedValue

/**
 * Converts dp and sp to pixels with the screen's density.
 */
object DensityUtil {

    private val metrics get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)

    @JvmStatic
    fun dpToPxInt(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()

    @JvmStatic
    fun dp(dp: Float): Int = dpToPxInt(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPxInt(dp)

    @JvmStatic
    fun dip2px(dp: Float): Int = dpToPxInt(dp)

    @JvmStatic
    fun sp2px(sp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)
}
