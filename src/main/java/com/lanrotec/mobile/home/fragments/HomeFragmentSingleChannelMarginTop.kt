/*
 * Converts 10 dp to whole pixels as an Int on each invocation.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.framework.util.DensityUtil

internal object HomeFragmentSingleChannelMarginTop : () -> Int {
    override fun invoke(): Int = DensityUtil.dpToPxInt(10f)
}
