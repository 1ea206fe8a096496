/*
 * Captures DownMsgWrapper<PBDownGlobalConf> as a runtime Type for Gson deserialization of config
 * messages.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.bean.PBDownGlobalConf
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

class GlobalConfTypeToken : TypeToken<DownMsgWrapper<PBDownGlobalConf>>()
