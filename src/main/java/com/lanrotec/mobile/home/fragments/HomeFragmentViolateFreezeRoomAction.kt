/*
 * No-argument function object; its invoke returns Unit without doing anything.
 */
package com.lanrotec.mobile.home.fragments

internal object HomeFragmentViolateFreezeRoomAction : () -> Unit {
    override fun invoke() {}
}
