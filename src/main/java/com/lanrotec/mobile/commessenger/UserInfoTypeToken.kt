/*
 * A TypeToken subclass that keeps DownMsgWrapper<PBDownUpdateUser> available to Gson at runtime,
 * despite erasure.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.framework.bean.DownMsgWrapper
import com.lanrotec.mobile.framework.bean.PBDownUpdateUser

class UserInfoTypeToken : TypeToken<DownMsgWrapper<PBDownUpdateUser>>()
