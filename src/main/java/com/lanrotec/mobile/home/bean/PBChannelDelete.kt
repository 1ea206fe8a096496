/*
 * Request and response beans for deleting a channel; the request carries only a time value.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean
import com.lanrotec.mobile.home.api.MSChannelInfo

class PBChannelDelete {
    class Req : BaseServiceBean(){
        var time: Long = 0L
    }

    class Resp {
        var uid: Long = 0
        lateinit var channel: MSChannelInfo
    }
}
