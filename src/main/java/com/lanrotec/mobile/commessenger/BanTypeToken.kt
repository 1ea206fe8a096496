/*
 * Captures DownMsgWrapper<PBDownChannelUserBan> as a runtime Type for Gson deserialization of ban
 * messages.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.bean.PBDownChannelUserBan
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

class BanTypeToken : TypeToken<DownMsgWrapper<PBDownChannelUserBan>>()
