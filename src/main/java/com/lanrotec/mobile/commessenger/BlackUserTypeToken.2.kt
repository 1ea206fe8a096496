package com.lanrotec.mobile.commessenger

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.api.bean.BlackUser
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

/**
 * This subclass keeps the full generic wrapper type available at runtime for Gson.
 */
internal class BlackUserTypeToken : TypeToken<DownMsgWrapper<BlackUser>>()
