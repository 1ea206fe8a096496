/*
 * A no-argument function object whose invoke does nothing and returns Unit.
 */
package com.lanrotec.mobile.home.fragments

internal object HomeFragmentDeleteChannelAction : () -> Unit {
    override fun invoke() {}
}
