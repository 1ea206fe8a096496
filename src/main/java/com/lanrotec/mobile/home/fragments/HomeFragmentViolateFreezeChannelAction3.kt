/*
 * An empty no-argument function object; calling invoke changes nothing.
 */
package com.lanrotec.mobile.home.fragments

internal object HomeFragmentViolateFreezeChannelAction3 : () -> Unit {
    override fun invoke() {}
}
