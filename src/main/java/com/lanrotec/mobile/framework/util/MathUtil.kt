package com.lanrotec.mobile.framework.util

/**
 * Number conversions.
 */
object MathUtil {
    /** A 32-bit uid read as unsigned, widened to the 64-bit uid. */
    @JvmStatic
    fun from32To64(value: Int): Long = value.toLong() and 0xFFFFFFFFL
}
