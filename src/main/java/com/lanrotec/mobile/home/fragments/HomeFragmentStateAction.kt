/*
 * Function object with no parameters whose invoke is empty and returns Unit.
 */
package com.lanrotec.mobile.home.fragments

internal object HomeFragmentStateAction : () -> Unit {
    override fun invoke() {}
}
