/*
 * Handles the Lua reply to a user info query by parsing the JSON string as a LuaSvcResponse and,
 * on a success code, parsing its responseData again into LuaUserInfoQuery.Resp. When that holds no
 * user info or a zero game uid, it makes a Lua binding call with the current user id and the
 * gameUid given to the constructor. Failure codes are only logged.
 */
package com.lanrotec.mobile.home.fragments

import com.common.luakit.ILuaCallback
import com.common.luakit.LuaHelper
import com.google.gson.Gson
import com.lanrotec.mobile.framework.bean.plugin.LuaUserInfoQuery
import com.lanrotec.mobile.framework.config.StatusCodes
import com.lanrotec.mobile.framework.service.jni.LuaSvcResponse
import tv.athena.auth.api.AuthStore
import tv.athena.klog.api.KLog

internal class HomeFragmentQueryUserInfoCallback(private val gameUid: String) : ILuaCallback {
    override fun onResult(result: Any?) {
        // A null or non-String result makes this cast throw.
        val resp = Gson().fromJson<LuaSvcResponse>(result as String, LuaSvcResponse::class.java)
        if (resp.code == StatusCodes.successCode) {
            KLog.info(HomeFragment.TAG, "queryUserInfo success")
            val gson = Gson()
            val mlResp = gson.fromJson(resp.responseData, LuaUserInfoQuery.Resp::class.java)
            val userInfo = mlResp.userInfo

            if (userInfo == null || userInfo.gameUid == 0L) {
                KLog.info(HomeFragment.TAG, "autoBind")
                // bind when there is no user info or no game uid yet
                LuaHelper.callLuaFunction(
                    "MLRequest",
                    "bindingML",
                    mapOf(
                        "uid" to AuthStore.getUserId().toString(),
                        "gameUid" to gameUid
                    ),
                    HomeFragmentEmptyLuaCallback
                )
            }
        } else {
            KLog.info(HomeFragment.TAG, "queryUserInfo error,code:${resp.code},msg:${resp.msg}")
        }
    }

}
