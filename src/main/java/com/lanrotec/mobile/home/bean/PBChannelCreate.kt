/*
 * Request and response beans for creating a chat group; only the request extends BaseServiceBean.
 */
package com.lanrotec.mobile.home.bean

import com.lanrotec.mobile.framework.service.BaseServiceBean
import com.lanrotec.mobile.home.api.MSChannelInfo

// 创建聊天组
class PBChannelCreate {

    class Req : BaseServiceBean() {
        var channelName: String? = null
        var photoURL: String? = null
        var extendInfo: String? = null
        var time = 0L
    }

    class Resp {
        var uid: Long = 0
        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var channel: MSChannelInfo
    }
}
