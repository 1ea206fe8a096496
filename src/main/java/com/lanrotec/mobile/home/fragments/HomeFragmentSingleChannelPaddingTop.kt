/*
 * Converts 8 dp to pixels as a Float on each invocation.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.framework.util.DensityUtil

internal object HomeFragmentSingleChannelPaddingTop : () -> Float {
    override fun invoke(): Float = DensityUtil.dpToPx(8f)
}
