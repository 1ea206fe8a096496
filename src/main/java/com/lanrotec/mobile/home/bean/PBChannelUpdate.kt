/*
 * Beans for updating a channel; the request takes photoURL in its constructor, while channelName
 * and time are settable properties.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean
import com.lanrotec.mobile.home.api.MSChannelInfo

class PBChannelUpdate {

    class Req(var photoURL: String? = null) : BaseServiceBean() {
        var channelName: String? = null
        var time = 0L
    }

    class Resp {
        var uid: Long = 0
        lateinit var channel: MSChannelInfo
    }
}
