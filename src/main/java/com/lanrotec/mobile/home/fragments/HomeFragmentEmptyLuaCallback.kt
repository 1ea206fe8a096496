/*
 * A Lua callback that discards its result; the binding call passes it.
 */
package com.lanrotec.mobile.home.fragments

import com.common.luakit.ILuaCallback

internal object HomeFragmentEmptyLuaCallback : ILuaCallback {
    override fun onResult(result: Any?) {}
}
