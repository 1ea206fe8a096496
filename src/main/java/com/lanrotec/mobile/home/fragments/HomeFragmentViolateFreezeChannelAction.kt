/*
 * A no-argument function whose invoke body is empty, returning Unit.
 */
package com.lanrotec.mobile.home.fragments

internal object HomeFragmentViolateFreezeChannelAction : () -> Unit {
    override fun invoke() {}
}
