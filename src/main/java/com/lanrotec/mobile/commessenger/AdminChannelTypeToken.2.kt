package com.lanrotec.mobile.commessenger

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.bean.PBDownAdminChannel
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

/**
 * This subclass keeps the full generic wrapper type available at runtime for Gson.
 */
internal class AdminChannelTypeToken : TypeToken<DownMsgWrapper<PBDownAdminChannel>>()
