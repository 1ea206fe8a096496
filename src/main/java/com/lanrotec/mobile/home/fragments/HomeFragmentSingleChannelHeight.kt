/*
 * Converts 44 dp to pixels as a Float each time it is invoked.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.framework.util.DensityUtil

internal object HomeFragmentSingleChannelHeight : () -> Float {
    override fun invoke(): Float = DensityUtil.dpToPx(44f)
}
