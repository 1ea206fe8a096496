/*
 * Captures DownMsgWrapper<PBDownAdminChannel> as a runtime Type so Gson can build the nested
 * generic payload.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.bean.PBDownAdminChannel
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

internal class AdminChannelTypeToken : TypeToken<DownMsgWrapper<PBDownAdminChannel>>()
