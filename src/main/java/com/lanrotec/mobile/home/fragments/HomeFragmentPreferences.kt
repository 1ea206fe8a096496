/*
 * Creates a SharedPrefsHelper on each call, bound to the runtime context and the preferences named
 * lastChannel.
 */
package com.lanrotec.mobile.home.fragments

import com.lanrotec.mobile.framework.util.SharedPrefsHelper
import tv.athena.util.RuntimeInfo

internal object HomeFragmentPreferences : () -> SharedPrefsHelper {
    override fun invoke(): SharedPrefsHelper =
        SharedPrefsHelper
            .create(RuntimeInfo.getContext())
            .setPreferencesName("lastChannel")
}
