/*
 * An empty no-argument function object; invoking it has no effect.
 */
package com.lanrotec.mobile.home.fragments

internal object HomeFragmentViolateFreezeChannelAction2 : () -> Unit {
    override fun invoke() {}
}
