/*
 * Holds DownMsgWrapper<BlackUser> as a runtime Type so Gson can build blacklist messages.
 */
package com.lanrotec.mobile.commessenger

import com.google.gson.reflect.TypeToken
import com.lanrotec.mobile.commessenger.api.bean.BlackUser
import com.lanrotec.mobile.framework.bean.DownMsgWrapper

internal class BlackUserTypeToken : TypeToken<DownMsgWrapper<BlackUser>>()
