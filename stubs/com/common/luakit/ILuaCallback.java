/*
 * Plain stand-in for the luakit runtime (native, not served): the callback a Lua function answers.
 */
package com.common.luakit;

public interface ILuaCallback {
    void onResult(Object result);
}
